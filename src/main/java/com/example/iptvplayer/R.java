package com.example.iptvplayer;

public final class R {
  private R() {}

  public static final class animator {
    public static int focus_scale=2130837507;

    private animator() {}
  }

  public static final class color {
    public static int accent=2131099673;
    public static int accent_dark=2131099674;
    public static int background_header=2131099681;
    public static int background_primary=2131099684;
    public static int background_surface=2131099685;
    public static int background_surface_light=2131099686;
    public static int divider=2131099743;
    public static int focus_highlight=2131099753;
    public static int focus_overlay=2131099754;
    public static int text_primary=2131100436;
    public static int text_secondary=2131100437;

    private color() {}
  }

  public static final class drawable {
    public static int epg_badge_bg=2131230854;
    public static int focus_border=2131230936;
    public static int live_badge_bg=2131230956;
    public static int main_screen_gradient=2131230968;
    public static int player_controls_scrim=2131231030;
    public static int settings_icon_bg=2131231031;
    public static int start_screen_gradient=2131231032;
    public static int tile_continue_bg=2131231034;
    public static int tile_favorites_bg=2131231035;
    public static int tile_icon_badge=2131231036;
    public static int tile_live_bg=2131231037;
    public static int tile_movies_bg=2131231038;
    public static int tile_outline_bg=2131231039;
    public static int tile_series_bg=2131231040;
    public static int tv_banner=2131231043;

    private drawable() {}
  }

  public static final class id {
    public static int activationEmailText=2131361862;
    public static int addPlaylistButton=2131361865;
    public static int appVersionText=2131361875;
    public static int aspectRatioButton=2131361878;
    public static int backButton=2131361884;
    public static int categoryNameText=2131361902;
    public static int categoryRecyclerView=2131361903;
    public static int channelGroup=2131361912;
    public static int channelName=2131361913;
    public static int checkingProgress=2131361916;
    public static int contentGridContainer=2131361930;
    public static int contentNameText=2131361931;
    public static int contentRecyclerView=2131361933;
    public static int contentTypeTabs=2131361934;
    public static int continueTile=2131361936;
    public static int controlsOverlay=2131361938;
    public static int copyPinButton=2131361940;
    public static int copyUuidButton=2131361941;
    public static int deletePlaylistButton=2131361954;
    public static int deviceInfoCard=2131361962;
    public static int durationText=2131361980;
    public static int emptyContentText=2131361990;
    public static int emptyStateText=2131361991;
    public static int epgButton=2131361997;
    public static int epgChannelTitleText=2131361998;
    public static int epgDescriptionText=2131361999;
    public static int epgEmptyText=2131362000;
    public static int epgLoadingProgress=2131362001;
    public static int epgRecyclerView=2131362002;
    public static int epgTimeText=2131362003;
    public static int epgTitleText=2131362004;
    public static int episodeLabel=2131362005;
    public static int episodeRecyclerView=2131362006;
    public static int episodeTitle=2131362007;
    public static int episodesLoadingProgress=2131362008;
    public static int favoriteButton=2131362064;
    public static int favoritesTile=2131362065;
    public static int forwardButton=2131362082;
    public static int fullscreenPlayerView=2131362085;
    public static int inputName=2131362113;
    public static int inputPassword=2131362114;
    public static int inputUrl=2131362115;
    public static int inputUsername=2131362116;
    public static int liveBadge=2131362134;
    public static int liveTile=2131362135;
    public static int loadingProgress=2131362136;
    public static int messageText=2131362166;
    public static int moviesTile=2131362176;
    public static int muteButton=2131362201;
    public static int noEpisodesText=2131362212;
    public static int nowPlayingSubtitleText=2131362221;
    public static int nowPlayingTitleText=2131362222;
    public static int pinText=2131362256;
    public static int pinValueText=2131362257;
    public static int playPauseButton=2131362258;
    public static int playerLoadingProgress=2131362259;
    public static int playerSeekBar=2131362260;
    public static int playerTapCatcher=2131362261;
    public static int playlistName=2131362262;
    public static int playlistRecyclerView=2131362263;
    public static int playlistSubtitle=2131362264;
    public static int positionText=2131362267;
    public static int posterImage=2131362269;
    public static int previewCloseButton=2131362271;
    public static int previewContainer=2131362272;
    public static int previewDetailsButton=2131362273;
    public static int previewDivider=2131362274;
    public static int previewFullscreenButton=2131362275;
    public static int previewInfoText=2131362276;
    public static int previewPlayerView=2131362277;
    public static int reloadButton=2131362283;
    public static int retryButton=2131362285;
    public static int retryProgress=2131362286;
    public static int rewindButton=2131362288;
    public static int screenTitle=2131362300;
    public static int screenshotButton=2131362301;
    public static int searchBar=2131362307;
    public static int searchConfirmButton=2131362308;
    public static int searchIconButton=2131362309;
    public static int searchInput=2131362310;
    public static int seekRow=2131362321;
    public static int seriesTile=2131362325;
    public static int seriesTitleText=2131362326;
    public static int settingsButton=2131362327;
    public static int sidebarChannelText=2131362334;
    public static int siteUrlText=2131362336;
    public static int tilesScroll=2131362402;
    public static int titleText=2131362406;
    public static int topBar=2131362410;
    public static int trialInfoText=2131362423;
    public static int uuidText=2131362430;
    public static int uuidValueText=2131362431;

    private id() {}
  }

  public static final class layout {
    public static int activity_epg=2131558428;
    public static int activity_home=2131558429;
    public static int activity_license_blocked=2131558430;
    public static int activity_main=2131558431;
    public static int activity_player=2131558432;
    public static int activity_playlist_manager=2131558433;
    public static int activity_series_detail=2131558434;
    public static int dialog_add_playlist=2131558451;
    public static int item_category=2131558464;
    public static int item_channel=2131558465;
    public static int item_channel_grid=2131558466;
    public static int item_channel_list_row=2131558467;
    public static int item_content_grid=2131558468;
    public static int item_epg_program=2131558469;
    public static int item_episode=2131558470;
    public static int item_playlist=2131558471;
    public static int item_sidebar_channel=2131558472;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher=2131689472;
    public static int ic_launcher_background=2131689473;
    public static int ic_launcher_foreground=2131689474;
    public static int ic_launcher_round=2131689475;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name=2131820572;

    private string() {}
  }

  public static final class style {
    public static int Theme_IPTVPlayer=2131886668;

    private style() {}
  }
}
