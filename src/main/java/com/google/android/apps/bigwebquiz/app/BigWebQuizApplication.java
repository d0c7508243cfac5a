/*
 * Wires the quiz's pieces together at startup and acts as the single navigator between game
 * screens. onCreate builds the ChromecastManager, the MessageProcessor, the screen changer chain
 * and a GameController, which is an EventGameController when BuildConfig.isEventBuild is set. Raw
 * cast messages then flow from chromecastManager to messageProcessor to gameController, and
 * messageProcessor sends back through chromecastManager. The controller asks for screens through
 * screenChangerRequestRecorder, which wraps a MainThreadScreenChanger built over this object.
 * showScreen, goBack and clearStackAndShowScreen keep screenStack and currentScreen in step, and
 * start the mapped activity from currentActivity, which activities must report through
 * activityResume, activityPause and activityDestroyed.
 */
package com.google.android.apps.bigwebquiz.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.google.android.apps.bigwebquiz.app.activities.AvatarActivity;
import com.google.android.apps.bigwebquiz.app.activities.ChromecastDisconnectedActivity;
import com.google.android.apps.bigwebquiz.app.activities.ConfirmAvatarActivity;
import com.google.android.apps.bigwebquiz.app.activities.ConnectActivity;
import com.google.android.apps.bigwebquiz.app.activities.EventBuildConnectActivity;
import com.google.android.apps.bigwebquiz.app.activities.FinalScoreActivity;
import com.google.android.apps.bigwebquiz.app.activities.GameFullActivity;
import com.google.android.apps.bigwebquiz.app.activities.GameStartingCountdownActivity;
import com.google.android.apps.bigwebquiz.app.activities.HelpActivity;
import com.google.android.apps.bigwebquiz.app.activities.IntroActivity;
import com.google.android.apps.bigwebquiz.app.activities.JoinFailedActivity;
import com.google.android.apps.bigwebquiz.app.activities.LeaveGameConfirmActivity;
import com.google.android.apps.bigwebquiz.app.activities.MapsActivity;
import com.google.android.apps.bigwebquiz.app.activities.MultipleChoiceActivity;
import com.google.android.apps.bigwebquiz.app.activities.NewGameConfirmActivity;
import com.google.android.apps.bigwebquiz.app.activities.NoDevicesFoundActivity;
import com.google.android.apps.bigwebquiz.app.activities.NoWifiActivity;
import com.google.android.apps.bigwebquiz.app.activities.OrderThreeActivity;
import com.google.android.apps.bigwebquiz.app.activities.PausedActivity;
import com.google.android.apps.bigwebquiz.app.activities.PlayerNameActivity;
import com.google.android.apps.bigwebquiz.app.activities.QuestionResultActivity;
import com.google.android.apps.bigwebquiz.app.activities.QuitConfirmActivity;
import com.google.android.apps.bigwebquiz.app.activities.QuizInProgressActivity;
import com.google.android.apps.bigwebquiz.app.activities.ReadySetQuizActivity;
import com.google.android.apps.bigwebquiz.app.activities.ReconnectingActivity;
import com.google.android.apps.bigwebquiz.app.activities.SettingsActivity;
import com.google.android.apps.bigwebquiz.app.activities.SliderActivity;
import com.google.android.apps.bigwebquiz.app.activities.SomethingWentWrongActivity;
import com.google.android.apps.bigwebquiz.app.activities.StartActivity;
import com.google.android.apps.bigwebquiz.app.activities.StartGameEventBuildActivity;
import com.google.android.apps.bigwebquiz.app.activities.WaitForChromecast;
import com.google.android.apps.bigwebquiz.app.activities.WaitForNextGameActivity;
import com.google.android.apps.bigwebquiz.app.activities.WaitingForGameToStartActivity;
import com.google.android.apps.bigwebquiz.app.activities.WaitingForQuestionActivity;
import com.google.android.apps.bigwebquiz.app.activities.WaitingForQuestionWithSpinnerActivity;
import com.google.android.apps.bigwebquiz.app.activities.WifiLostActivity;
import com.google.android.apps.bigwebquiz.app.controllers.EventGameController;
import com.google.android.apps.bigwebquiz.app.controllers.GameController;
import com.google.android.apps.bigwebquiz.app.interfaces.PlayerInfoStorage;
import com.google.android.apps.bigwebquiz.app.interfaces.QuestionSessionStorage;
import com.google.android.apps.bigwebquiz.app.interfaces.ScreenChanger;
import com.google.android.apps.bigwebquiz.app.interfaces.WifiStateListener;
import com.google.android.apps.bigwebquiz.app.models.GameScreen;
import com.google.android.apps.bigwebquiz.app.receivers.WifiStatusReceiver;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Stack;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import main.java.com.mindscapehq.android.raygun4android.RaygunClient;

/**
 * Application that owns the game controller, the Chromecast connection, the
 * sounds, analytics and the screen stack that maps game screens to activities.
 */
public class BigWebQuizApplication extends Application implements
		ScreenChanger, WifiStateListener, QuestionSessionStorage, PlayerInfoStorage {

    private static final String LOG_TAG = "BigWebQuizApplication";
    /**
     * Keys for the values read and written by the storage methods below, all kept in the one
     * private preferences file named by BIG_WEB_QUIZ_PREFERENCES_NAME.
     */
    private static final String QUESTION_SESSION_ID_PREFERENCE_KEY = "QuestionSessionId";
    private static final String PLAYER_NAME_PREFERENCE_KEY = "PlayerName";
    private static final String LAST_QUIZ_PREFERENCE_KEY = "LastQuiz";
    private static final String LAST_PLAYER_ID_PREFERENCE_KEY = "LastPlayerID";
    private static final String LAUNCHED_LAST_QUIZ_PREFERENCE_KEY = "LaunchedLastQuiz";
    private static final String AVATAR_PREFERENCE_KEY = "Avatar";
    private static final String BIG_WEB_QUIZ_PREFERENCES_NAME = "BigWebQuiz";

    public static final String PROPERTY_ID = "";

    // Hashmap that maps screens to the Activity that will draw them.
    private HashMap<GameScreen, Class> activityMap = new HashMap<GameScreen, Class>();

    // Set of transient screens. If you are on a transient screen and attempt to
    // make a transition to a new screen, instead of transitioning forward to
    // the new screen it will replace the current screen with the new screen.
    private HashMap<GameScreen, Boolean> transientScreensMap = new HashMap<GameScreen, Boolean>();

    // A set of screens to not do an entry transition to.
    private HashMap<GameScreen, Boolean> noTransitionInScreens = new HashMap<GameScreen, Boolean>();

    // A set of screens to not do an exit transition from.
    private HashMap<GameScreen, Boolean> noTransitionOutScreens = new HashMap<GameScreen, Boolean>();

    // List of screen names for tracking
    private HashMap<GameScreen, String> trackingScreenNames = new HashMap<GameScreen, String>();

    // Set containing screens that use the reverse slide transition.
    private HashMap<GameScreen, Boolean> reverseSlideScreens = new HashMap<GameScreen, Boolean>();

    // GameScreen Stack. Used to keep track of our current screen stack.
    private Stack<GameScreen> screenStack = new Stack<GameScreen>();

    // Current Screen - Which GameScreen do we think we are currently. This may
    // not reflect reality if we are on a dismissing screen and already
    // transitioning to another screen.
    private GameScreen currentScreen = GameScreen.None;

    /**
     * The ScreenChanger handed to the GameController. This class turns its capture on whenever no
     * activity is current and turns it off again in activityResume.
     */
    public ScreenChangerRequestRecorder screenChangerRequestRecorder;

    /**
     * Built over this application in onCreate and wrapped by screenChangerRequestRecorder, so
     * requests that reach it come back to the showScreen and goBack methods here.
     */
    public MainThreadScreenChanger mainThreadScreenChanger;

    /**
     * messageProcessor and chromecastManager are linked to each other and to gameController in
     * onCreate; neither is usable before that runs.
     */
    public MessageProcessor messageProcessor;
    public ChromecastManager chromecastManager;

    /**
     * Receives the wifi, Chromecast API and Chromecast application callbacks that this class
     * forwards, and holds the current avatar used by getAvatarDrawable().
     */
    public GameController gameController;
    public GameController getGameController() {
        return gameController;
    }

    // Global TimerTask thread for updates that can happen in the background.
    public Timer backgroundUpdateTimer = new Timer("background-update-timer", true);

    // global SoundPool for other stuff.
    public SoundPool globalSoundPool;

    /**
     * Sound ids returned by SoundPool.load in onCreate; -1 until then. clickSoundId starts as
     * click1 and is swapped for a random one of the four clicks each time playSound plays a click,
     * so callers that play clickSoundId hear varying clicks.
     */
    public int clickSoundId = -1;
	public int click1SoundId = -1;
	public int click2SoundId = -1;
	public int click3SoundId = -1;
	public int click4SoundId = -1;
	/**
	 * The four click ids in load order, indexed by randomForClick.nextInt(4) in playSound.
	 */
	public int[] clickSoundIdArray = new int[4];
	/**
	 * Static, so one generator is shared by every instance of this class.
	 */
	private static Random randomForClick = new Random();
	public int correctSoundId = -1;
	public int incorrectSoundId = -1;
	public int choiceDropSoundId = -1;
	public int choicePickupSoundId = -1;
	public int sliderSoundId = -1;
	public int deviceIntroSoundId = -1;
	public int questionAppearSoundId = -1;
	public int waitingLoopSoundId = -1;
	
	/**
	 * Loaded once in onCreate from the bundled font and also handed to FontsOverride as the
	 * replacement for every style.
	 */
	public Typeface typeface;
	
	/**
	 * When true, trackScreenView(GameScreen) silently skips the Connect screen. This class only
	 * reads the flag, so whoever sets it also decides when to clear it.
	 */
	public boolean skipNextConnectTrack = false;
	/**
	 * Set only in onCreate, when the RAM read from /proc/meminfo is known (above zero) and below
	 * 512 MB.
	 */
	public boolean lowMemoryDevice = false;

    /**
     * The custom message channel and display name passed to ChromecastManager in onCreate.
     */
    private static final String NAMESPACE = "urn:x-cast:com.google.chromecast.apps.bigwebquiz";
    private static final String CAST_APP_NAME = "Big Web Quiz";

    public static final long BUTTON_ANIMATION_START_DELAY = 50;
    public static final long BUTTON_ANIMATION_START_DELAY_INCREMENT = 150;

	// Google Analytics stuff
	public enum TrackerName {
	    APP_TRACKER,
	}
	/**
	 * Lazily filled cache holding one Tracker per TrackerName; only getTracker writes to it.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Gets the {@link com.google.android.gms.analytics.Tracker} for use in the app.
	 *
	 * @param trackerId The identifier of the Tracker to be returned
	 * @return tracker
	 */
	synchronized public Tracker getTracker(TrackerName trackerId) {
	    // The method is synchronized, so two threads asking for the same key at once cannot each
	    // create and store a separate Tracker.
	    Tracker t;
	    if (!mTrackers.containsKey(trackerId)) {

	        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	        // The Analytics logger is set to verbose each time a new tracker is created, which
	        // happens once per key.
	        analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

	        // Every tracker is configured from the same XML resource, whatever trackerId is asked
	        // for.
	        t = analytics.newTracker(R.xml.app_tracker);
	        mTrackers.put(trackerId, t);
	    }
	    // Both paths read from the map, so a cached tracker and a newly created one are returned
	    // the same way.
	    return mTrackers.get(trackerId);
	}

	@Override
    public void onCreate() {
		super.onCreate();

		// Crash reporting setup is wrapped so that any exception it throws is only logged and the
		// rest of startup still runs.
		try {
			RaygunClient.Init(getApplicationContext());
			RaygunClient.AttachExceptionHandler(); // attach global exception catcher
		}
		catch(Exception ex) {
			Log.e(LOG_TAG, "failed intialize raygun", ex);
		}

		typeface = Typeface.createFromAsset(
			      getAssets(),
			      "fonts/texgyreheros-bold.otf"
			);
		// Each default family name and each style is pointed at the one bundled bold font, so text
		// drawn with any default typeface uses it.
		FontsOverride.setDefaultFont(this, "DEFAULT", "fonts/texgyreheros-bold.otf");
		FontsOverride.setDefaultFont(this, "DEFAULT_BOLD", "fonts/texgyreheros-bold.otf");
		FontsOverride.setDefaultFont(this, "MONOSPACE", "fonts/texgyreheros-bold.otf");
		FontsOverride.setDefaultFont(this, "SANS_SERIF", "fonts/texgyreheros-bold.otf");
		FontsOverride.setDefaultFont(this, "SERIF", "fonts/texgyreheros-bold.otf");
		FontsOverride.replaceFont(Typeface.NORMAL, typeface);
		FontsOverride.replaceFont(Typeface.BOLD, typeface);
		FontsOverride.replaceFont(Typeface.ITALIC, typeface);
		FontsOverride.replaceFont(Typeface.BOLD_ITALIC, typeface);

		// The ChromecastManager gets the cast app id, the message namespace, the app name and this
		// application as its context.
		chromecastManager = new ChromecastManager("YOUR_CAST_APP_ID", NAMESPACE, CAST_APP_NAME, this);

		// Order matters: the recorder must exist before the controller is built, because it is the
		// controller's ScreenChanger. This application fills two of the controller's constructor
		// slots.
		messageProcessor = new MessageProcessor();
		mainThreadScreenChanger = new MainThreadScreenChanger(this);
		screenChangerRequestRecorder = new ScreenChangerRequestRecorder(mainThreadScreenChanger);
		if (BuildConfig.isEventBuild) {
			gameController = new EventGameController(messageProcessor, screenChangerRequestRecorder, this, this, chromecastManager);
		} else {
			gameController = new GameController(messageProcessor, screenChangerRequestRecorder, this, this, chromecastManager);
		}
		// Closes the loop: incoming raw messages go chromecastManager to messageProcessor to
		// gameController, and outgoing ones go messageProcessor to chromecastManager.
		messageProcessor.setMessageReceiver(gameController);
		messageProcessor.setRawMessageSender(chromecastManager);
		chromecastManager.setRawMessageReceiver(messageProcessor);

		// Both listener fields are set by field initializers when the object is built, so they are
		// already non-null when onCreate runs.
		chromecastManager.setGoogleApiConnectionStatusListener(apiConnectionStatusListener);
		chromecastManager.setChromecastListener(chromecastApplicationListener);

		// At most five streams play at once, on the music stream. load returns an id at once but
		// decodes in the background, so a sound played right after startup may not be heard.
		globalSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 1);
		deviceIntroSoundId = globalSoundPool.load(this, R.raw.device_intro, 1);
		waitingLoopSoundId = globalSoundPool.load(this, R.raw.waiting_loop, 1);
		click1SoundId = globalSoundPool.load(this, R.raw.click_1, 1);
		click2SoundId = globalSoundPool.load(this, R.raw.click_2, 1);
		click3SoundId = globalSoundPool.load(this, R.raw.click_3, 1);
		click4SoundId = globalSoundPool.load(this, R.raw.click_4, 1);
		// Gives clickSoundId a valid value before the first click is played; playSound randomizes
		// it after that.
		clickSoundId = click1SoundId;
		correctSoundId = globalSoundPool.load(this, R.raw.correct_answer,1);
		incorrectSoundId = globalSoundPool.load(this, R.raw.wrong_answer, 1);
		choiceDropSoundId = globalSoundPool.load(this, R.raw.choice_drop, 1);
		choicePickupSoundId = globalSoundPool.load(this, R.raw.choice_pickup, 1);
		sliderSoundId = globalSoundPool.load(this, R.raw.slider_click, 1);
		questionAppearSoundId = globalSoundPool.load(this, R.raw.questions_appear_1, 1);
		// The array order must match the four click ids, because playSound picks from it by index.
		clickSoundIdArray[0] = click1SoundId;
		clickSoundIdArray[1] = click2SoundId;
		clickSoundIdArray[2] = click3SoundId;
		clickSoundIdArray[3] = click4SoundId;

    	// Set up the list of screens GameScreen->Activity
        activityMap.put(GameScreen.AvatarSelection, AvatarActivity.class);
        activityMap.put(GameScreen.PlayerInfoConfirm, ConfirmAvatarActivity.class);
        activityMap.put(GameScreen.Intro, IntroActivity.class);
        activityMap.put(GameScreen.Connect, ConnectActivity.class);
        activityMap.put(GameScreen.MultipleChoiceQuestion, MultipleChoiceActivity.class);
        activityMap.put(GameScreen.PlayerInitials, PlayerNameActivity.class);
        activityMap.put(GameScreen.SliderQuestion, SliderActivity.class);
        activityMap.put(GameScreen.StartGame, StartActivity.class);
        activityMap.put(GameScreen.WaitingForGameToStart, WaitingForGameToStartActivity.class);
        activityMap.put(GameScreen.WaitingForQuestion, WaitingForQuestionActivity.class);
        activityMap.put(GameScreen.QuestionResult, QuestionResultActivity.class);
        activityMap.put(GameScreen.FinalScore, FinalScoreActivity.class);
        activityMap.put(GameScreen.Pause, PausedActivity.class);
        activityMap.put(GameScreen.QuitConfirmScreen, QuitConfirmActivity.class);
        activityMap.put(GameScreen.GameFull, GameFullActivity.class);
        activityMap.put(GameScreen.WifiLost, WifiLostActivity.class);
        activityMap.put(GameScreen.WaitingForChromecast, WaitForChromecast.class);
        activityMap.put(GameScreen.ReadySetQuiz, ReadySetQuizActivity.class);
        activityMap.put(GameScreen.JoinStatusFailed, JoinFailedActivity.class);
        activityMap.put(GameScreen.Settings, SettingsActivity.class);
        activityMap.put(GameScreen.QuizInProgress, QuizInProgressActivity.class);
        activityMap.put(GameScreen.MapsQuestion, MapsActivity.class);
        activityMap.put(GameScreen.ChromecastDisconnected, ChromecastDisconnectedActivity.class);
        activityMap.put(GameScreen.Order3Question, OrderThreeActivity.class);
        activityMap.put(GameScreen.LeaveGameConfirm, LeaveGameConfirmActivity.class);
        activityMap.put(GameScreen.NewGameConfirm, NewGameConfirmActivity.class);
        activityMap.put(GameScreen.Reconnecting, ReconnectingActivity.class);
        // ConnectingToChromecast shares the WaitForChromecast activity with WaitingForChromecast.
        // showScreen compares GameScreen values, not classes, so moving between these two screens
        // still starts a new instance of that activity.
        activityMap.put(GameScreen.ConnectingToChromecast, WaitForChromecast.class);
        activityMap.put(GameScreen.Help, HelpActivity.class);
        activityMap.put(GameScreen.NoWifi, NoWifiActivity.class);
        activityMap.put(GameScreen.SomethingWentWrong,SomethingWentWrongActivity.class);
        activityMap.put(GameScreen.NoDevicesFound, NoDevicesFoundActivity.class);
        activityMap.put(GameScreen.WaitingForQuestionWithSpinner, WaitingForQuestionWithSpinnerActivity.class);
        activityMap.put(GameScreen.EventBuildConnect, EventBuildConnectActivity.class);
        activityMap.put(GameScreen.StartGameEventBuild, StartGameEventBuildActivity.class);
        activityMap.put(GameScreen.GameStartingCountdown, GameStartingCountdownActivity.class);
        activityMap.put(GameScreen.WaitForNextGame, WaitForNextGameActivity.class);

        // Set up the list of transient screens. This list is screens that are not distinctly
        // pushed on to the back stack, but are clobbered by the next screen.
        transientScreensMap.put(GameScreen.WaitingForChromecast, true);
        transientScreensMap.put(GameScreen.WaitingForQuestionWithSpinner, true);
        transientScreensMap.put(GameScreen.WaitingForChromecast, true);
        // Because WifiLost is transient, a screen shown while on it with putOnStack true replaces
        // it on the stack instead of being pushed above it.
        transientScreensMap.put(GameScreen.WifiLost, true);

        // Set up screens to transition in without a slide animation.
        noTransitionInScreens.put(GameScreen.MultipleChoiceQuestion, true);
        // With these entry rules and the exit rules below, WaitingForQuestion to
        // MultipleChoiceQuestion gets no_slide on both sides, which showScreen turns into 0 and 0
        // (no animation).
        noTransitionInScreens.put(GameScreen.MapsQuestion, true);
        noTransitionInScreens.put(GameScreen.SliderQuestion, true);
        noTransitionInScreens.put(GameScreen.Order3Question, true);

        // Set up screens to transition out without a slide animation.
        noTransitionOutScreens.put(GameScreen.WaitingForQuestion, true);
        // Exit rules are looked up by the screen being left, before currentScreen is updated in
        // showScreen.
        noTransitionOutScreens.put(GameScreen.WaitingForQuestionWithSpinner, true);
        noTransitionOutScreens.put(GameScreen.WaitingForChromecast, true);
        noTransitionOutScreens.put(GameScreen.WifiLost, true);

        // Set up the reverse slide animation for that.
        reverseSlideScreens.put(GameScreen.Connect, true);

        // anayltics screen names/analytics categories.
        trackingScreenNames.put(GameScreen.Connect, "/quiz_landing");
        // Only screens listed here are tracked by showScreen, which checks this map before calling
        // trackScreenView.
        trackingScreenNames.put(GameScreen.PlayerInitials, "/quiz_name");
        trackingScreenNames.put(GameScreen.AvatarSelection, "/quiz_avatar");
        trackingScreenNames.put(GameScreen.PlayerInfoConfirm, "/quiz_confirm_profile");
        trackingScreenNames.put(GameScreen.StartGame, "/quiz_start_game");
        trackingScreenNames.put(GameScreen.WaitingForGameToStart, "/quiz_waiting_for_start");
        trackingScreenNames.put(GameScreen.MultipleChoiceQuestion, "/quiz_question_multiple_choice");
        trackingScreenNames.put(GameScreen.MapsQuestion, "/quiz_question_maps");
        trackingScreenNames.put(GameScreen.SliderQuestion, "/quiz_question_slider");
        trackingScreenNames.put(GameScreen.Order3Question, "/quiz_question_dragdrop");
        trackingScreenNames.put(GameScreen.Pause, "/quiz_pause");
        trackingScreenNames.put(GameScreen.Settings, "/quiz_settings");
        trackingScreenNames.put(GameScreen.ConnectingToChromecast, "/quiz_connecting");
        trackingScreenNames.put(GameScreen.Reconnecting, "/quiz_reconnecting");
        trackingScreenNames.put(GameScreen.ReadySetQuiz, "/quiz_ready_set_quiz");
        trackingScreenNames.put(GameScreen.NoWifi, "/quiz_no_wifi");
        trackingScreenNames.put(GameScreen.NoDevicesFound, "/quiz_no_devices_found");
        trackingScreenNames.put(GameScreen.SomethingWentWrong, "/quiz_something_went_wrong");
        trackingScreenNames.put(GameScreen.WifiLost, "/quiz_lost_wifi");
        trackingScreenNames.put(GameScreen.QuizInProgress, "/quiz_game_in_progress");
        trackingScreenNames.put(GameScreen.GameFull, "/quiz_game_full");
        trackingScreenNames.put(GameScreen.WaitingForQuestionWithSpinner, "/quiz_waiting_next_question");
        trackingScreenNames.put(GameScreen.FinalScore, "/quiz_final_score");
        trackingScreenNames.put(GameScreen.NewGameConfirm, "/quiz_play_again");
        trackingScreenNames.put(GameScreen.Help, "/quiz_help");

        // Listen for wifi state changes.
        wifiStatusReceiver = new WifiStatusReceiver();
        // The same receiver instance is registered once for each of four wifi actions. It reports
        // through setWifiStateListener to this class, which forwards to gameController.
        wifiStatusReceiver.setWifiStateListener(this);
        registerReceiver(wifiStatusReceiver,  new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        registerReceiver(wifiStatusReceiver,  new IntentFilter(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION));
        registerReceiver(wifiStatusReceiver,  new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
        registerReceiver(wifiStatusReceiver,  new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));

        // Start with the Intro screen.
        screenStack.push(GameScreen.Intro);
        // The stack and currentScreen start in step with Intro at the bottom. For example,
        // showScreen(Connect, false) then pops Intro and pushes Connect, while showScreen(Connect,
        // true) gives [Intro, Connect], and goBack returns to Intro.
        currentScreen = GameScreen.Intro;

		// Send initial analytics event to log app entry.
        getTracker(TrackerName.APP_TRACKER).send(new HitBuilders.AppViewBuilder().build());
        trackScreenView(GameScreen.Intro);

        // getTotalRAM returns megabytes, or -1 when /proc/meminfo cannot be read.
        double totalRam = getTotalRAM();
        Log.i(LOG_TAG, "Total ram available on device: " + totalRam);

        // The > 0 check excludes the -1 failure value. A reading of 480 MB marks the device as low
        // memory, and 2000 MB does not.
        if (totalRam < 512 && totalRam > 0) {
        	lowMemoryDevice = true;
        }
    }

	/**
	 * Kept as a field so that the instance registered in onCreate is the one that holds the wifi
	 * listener.
	 */
	private WifiStatusReceiver wifiStatusReceiver;

	public double getTotalRAM() {

	    // Takes the first line of /proc/meminfo, keeps its last run of digits and divides it by
	    // 1024 to turn the kB figure into MB. For example, "MemTotal: 1024000 kB" gives 1024000 /
	    // 1024 = 1000.0.
	    RandomAccessFile reader = null;
	    String load = null;
	    double totRam = -1;

	    try {
	        reader = new RandomAccessFile("/proc/meminfo", "r");
	        load = reader.readLine();

	        // Get the Number value from the string
	        Pattern p = Pattern.compile("(\\d+)");
	        Matcher m = p.matcher(load);
	        String value = "";
	        // Each match overwrites value, so only the last number on the line is kept.
	        while (m.find()) {
	            value = m.group(1);
	        }
	        reader.close();

	        totRam = Double.parseDouble(value);
	        totRam = totRam / 1024;

	    } catch (IOException ex) {
	    	Log.e(LOG_TAG, "Failed to query total ram", ex);
	    	// -1 marks failure; the > 0 test in onCreate relies on it.
	    	totRam = -1;
	    }
	    return totRam;
	}

	public int playSound(final int soundId) {
		// Plays once at full left and right volume, priority 0, loop 0 (no repeats) and normal
		// rate. Returns the stream id that stopStream, pauseStream and resumeStream need.
		int stream = globalSoundPool.play(soundId, 1, 1, 0, 0, 1);
		if (soundId == click1SoundId 
				|| soundId == click2SoundId 
				|| soundId == click3SoundId 
				|| soundId == click4SoundId) {
			// Any click played picks the next click at random, and it can be the same one again.
			// For example, nextInt(4) = 2 selects click3SoundId.
			int randomid = randomForClick.nextInt(4);
			clickSoundId = clickSoundIdArray[randomid];
		}
		return stream;
	}

	public int loopSound(final int soundId) {
		// A loop count of -1 repeats until stopStream is called with the returned stream id, so
		// callers must keep that id.
		return globalSoundPool.play(soundId, 1, 1, 0, -1, 1);
	}
    
	/**
	 * These three take a stream id returned by playSound or loopSound, not a sound id from load.
	 */
	public void stopStream(int myStreamId) {
		globalSoundPool.stop(myStreamId);
	}
	
	public void pauseStream(int stream) {
		globalSoundPool.pause(stream);
	}   
	
	public void resumeStream(int stream) {
		globalSoundPool.resume(stream);
	}

    public void trackScreenView() {
    	// Uses currentScreen, which showScreen updates as soon as a transition starts, so during a
    	// transition this tracks the destination screen.
    	trackScreenView(currentScreen);
    }

	public void trackScreenView(GameScreen screen) {
		// Applies only to Connect while skipNextConnectTrack is set; other screens are tracked as
		// usual.
		if (skipNextConnectTrack && screen == GameScreen.Connect) {
			return;
		}

		// A screen with no tracking name is only logged as a warning, and nothing is sent.
		String trackerScreenName = null;
		if (trackingScreenNames.containsKey(screen)) {
			trackerScreenName = trackingScreenNames.get(screen);
		}
		if (trackerScreenName != null) {
			trackScreenView(trackerScreenName);
		}
		else {
			Log.w(LOG_TAG, "screen does not have tracking name: " + screen);
		}
	}

    public void trackScreenView(String trackerScreenName) {
    	try {
			// The name is set on the shared tracker before the hit is built, so the hit carries
			// this name. Any analytics exception is logged and swallowed, so tracking never
			// interrupts navigation.
			Tracker t = getTracker(TrackerName.APP_TRACKER);
	 		t.setScreenName(trackerScreenName);
	 		t.send(new HitBuilders.AppViewBuilder().build());

			Log.i(LOG_TAG, "tracked screen view: " + trackerScreenName);

    	}
    	catch(Exception ex) {
    		Log.e(LOG_TAG, "failed to perform screen view track", ex);
    	}
    }

    public void trackEvent(String category, String action, String label) {
    	// Long.MIN_VALUE is the "no value" sentinel checked below, so that exact value can never
    	// be sent as a real event value.
    	trackEvent(category, action, label, Long.MIN_VALUE);
    }

    public void trackEvent(String category, String action, String label, long value) {

    	try {
			Tracker t = getTracker(TrackerName.APP_TRACKER);
	    	// Each null argument is left off both the event and the log line. For example,
	    	// trackEvent("quiz", "answer", null, 5) sends category and action with value 5 and
	    	// logs: tracked event: "quiz" "answer" 5.
	    	HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();

	    	String logMessage = "tracked event: ";

	    	if (category != null) {
	    		eventBuilder.setCategory(category);
	    		logMessage = logMessage + "\"" + category + "\" ";
	    	}

	    	if (action != null) {
	    		eventBuilder.setAction(action);
	    		logMessage = logMessage + "\"" + action + "\" ";
	    	}

	    	if (label != null) {
	    		eventBuilder.setLabel(label);
	    		logMessage = logMessage + "\"" + label + "\" ";
	    	}

	    	// Long.MIN_VALUE means no value was given.
	    	if (value != Long.MIN_VALUE) {
	    		eventBuilder.setValue(value);
	    		logMessage = logMessage + value;
	    	}

	    	t.send(eventBuilder.build());

			Log.i(LOG_TAG, logMessage);

    	}
    	catch(Exception ex) {
    		Log.e(LOG_TAG, "failed to perform event track", ex);
    	}

    }

	@Override
	public void showScreen(GameScreen screen) {
		// The one-argument form never pushes; it replaces the top of the stack.
		showScreen(screen, false);
	}

	/**
	 * Helper function to see if a screen is transient or not.
	 * Default is false.
	 * @param screen
	 * @return
	 */
	protected boolean isScreenTransient(GameScreen screen) {
		// The containsKey check avoids unboxing a null Boolean for screens that are not in the
		// map.
		if (transientScreensMap.containsKey(screen) == false) return false;
		return transientScreensMap.get(screen);
	}

	@Override
	/**
	 * Same as showScreen(GameScreen), but passes in whether we want the
	 * screen to be added to the screenstack.
	 */
	public void showScreen(GameScreen screen, boolean putOnStack) {
		// Screens default to FLAG_ACTIVITY_NO_HISTORY, so an activity left behind does not stay in
		// the task's history.
		showScreen(screen, putOnStack, Intent.FLAG_ACTIVITY_NO_HISTORY);
	}
	
	public void resumeCurrentScreen(Activity activity) {
		// Takes the caller as the current activity and brings the activity mapped to currentScreen
		// to the front. The screen stack is left unchanged.
		this.currentActivity = activity;

		// Bring the activity of the current screen back to the front.
    	Class<?> targetClass = activityMap.get(currentScreen);
    	Intent newActivityIntent = new Intent(getBaseContext(), targetClass);
    	newActivityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	currentActivity.startActivity(newActivityIntent);
	}
	
	/**
	 * Starts the activity for the given screen and finishes the current one.
	 */
	protected void showScreen(GameScreen screen, boolean putOnStack, int flags) {
    	// A request for the screen already shown is dropped, so it is never pushed twice and its
    	// activity is not restarted.
    	if (currentScreen == screen) return;

    	// With no resumed activity to start from, the request goes to the recorder with capture
    	// turned on instead of starting anything here. activityResume turns capture off later.
    	if (currentActivity == null) {
			screenChangerRequestRecorder.turnOnCapture();
			screenChangerRequestRecorder.showScreen(screen, putOnStack);
    		return;
    	}
    	
    	Class<?> targetClass = activityMap.get(screen);
    	Intent newActivityIntent = new Intent(getBaseContext(), targetClass);

    	if (trackingScreenNames.containsKey(screen)) {
    		trackScreenView(screen);
    	}

    	// The wifi screens are kept in the activity history.
    	if (screen == GameScreen.WifiLost || screen == GameScreen.NoWifi) {
    		// Clearing the NO_HISTORY bit keeps the wifi screens in history. The default flags
    		// become 0, and a CLEAR_TASK request is left as it was.
    		flags &= ~Intent.FLAG_ACTIVITY_NO_HISTORY;
    	}

		// Leaving a transient screen never pushes: the new screen takes its place on the stack.
		if (isScreenTransient(currentScreen) && putOnStack) {
			putOnStack = false;
		}

    	newActivityIntent.setFlags(flags);

    	// A non-push replaces the top. An empty stack, as after clearStackAndShowScreen, always
    	// gets a push.
    	if (this.screenStack.size() != 0 && !putOnStack) {
    		this.screenStack.pop();
    		this.screenStack.push(screen);
    	}
    	else {
    		this.screenStack.push(screen);
    	}

    	// Figure out what the exit and entry animations are.
    	int entryAnimation = R.anim.slide_from_right_to_center;
    	// The default is a forward slide: the new screen comes in from the right and the old one
    	// leaves to the left. Screens in reverseSlideScreens use the mirror image.
    	int exitAnimation = R.anim.slide_from_center_to_left;

    	// Check to see if this screen has a reverse slide animation.
    	if (reverseSlideScreens.containsKey(screen)) {
    		entryAnimation = R.anim.slide_from_left_to_center;
    		exitAnimation = R.anim.slide_from_center_to_right;
    	}

    	// The exit animation must be chosen before currentScreen is reassigned, because it depends
    	// on the screen being left; the entry check below depends on the new screen.
    	if (noTransitionOutScreens.containsKey(currentScreen)
    			&& noTransitionOutScreens.get(currentScreen)) {
    		exitAnimation = R.anim.no_slide;
    	}

		currentScreen = screen;

    	if (noTransitionInScreens.containsKey(currentScreen)
    			&& noTransitionInScreens.get(currentScreen)) {
    		entryAnimation = R.anim.no_slide;
    	}

    	if (entryAnimation == R.anim.no_slide
    			&& exitAnimation == R.anim.no_slide) {
    		// When neither side slides, both animation ids become 0, which makes
    		// overridePendingTransition show no animation.
    		entryAnimation = 0;
    		exitAnimation = 0;
    	}

    	// the current activity is the one we are on now. We start the new
    	// screen from it and then finish() it so it doesnt stay on the backstack.
    	Activity oldActivity = currentActivity;
    	// The new activity is started from the old one, and the transition is overridden right
    	// after startActivity so it applies to this launch. currentActivity is not changed here;
    	// it changes when the new activity reports activityResume.
    	currentActivity.startActivity(newActivityIntent);
    	currentActivity.overridePendingTransition(entryAnimation, exitAnimation);
    	Log.d(LOG_TAG, "finishing: " + oldActivity);
    	oldActivity.finish();
    	Log.d(LOG_TAG, "screen stack size: " + screenStack.size());
	}

	private void dumpBackStackSize() {
		ActivityManager activityManager = (ActivityManager)
		         this.getSystemService (Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(20);

		for (int x = 0; x < taskList.size(); x++) {
			ActivityManager.RunningTaskInfo taskInfo = taskList.get(x);

			if (taskInfo.baseActivity.toString().contains("com.google.android.apps.bigwebquiz.app")) {
				Log.w(LOG_TAG, "BACKSTACK " + taskInfo.numRunning + " / " + taskInfo.numActivities + " desc: " + taskInfo.description);
			}
		}
	}

	@Override
	public void goBack() {

		// As in showScreen, a back request with no resumed activity goes to the recorder instead.
		if (currentActivity == null) {
			screenChangerRequestRecorder.turnOnCapture();
			screenChangerRequestRecorder.goBack();
			return;
		}

		if (this.screenStack.size() > 0) {
			// Pops the screen being left. If one screen remains below it, that screen's activity
			// is brought to the front with the backward slide. If none remains, the current
			// activity is simply finished. With an empty stack, nothing happens.
			this.screenStack.pop();

			if (this.screenStack.size() >= 1) {
				Activity oldActivity = currentActivity;

		        // currentScreen follows the new top of the stack. For example, [Intro, Connect]
		        // becomes [Intro] with Intro shown.
		        GameScreen previousScreen = screenStack.peek();
		        currentScreen = previousScreen;
		        Class<?> targetClass = activityMap.get(previousScreen);
		        Intent newActivityIntent = new Intent(getBaseContext(), targetClass);
		        newActivityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        currentActivity.startActivity(newActivityIntent);

		    	currentActivity.overridePendingTransition(R.anim.slide_from_left_to_center,
		    			R.anim.slide_from_center_to_right);
		    	Log.d(LOG_TAG, "finishing: " + oldActivity);

		    	oldActivity.finish();
			}
			else {
				Log.d(LOG_TAG, "finishing: " + currentActivity);
				currentActivity.finish();
				// The backward slide is set right after finish() so it applies to this closing
				// transition.
				currentActivity.overridePendingTransition(R.anim.slide_from_left_to_center,
						R.anim.slide_from_center_to_right);
			}
		}
    	Log.d(LOG_TAG, "screen stack size: " + screenStack.size());
	}
   

    @Override
    public void clearStackAndShowScreen(GameScreen screen) {
		// With no resumed activity, the stack is not cleared now; the whole request goes to the
		// recorder.
		if (currentActivity == null) {
			screenChangerRequestRecorder.turnOnCapture();
			screenChangerRequestRecorder.clearStackAndShowScreen(screen);
			return;
		}
    	
    	this.screenStack.clear();
    	// Resetting currentScreen to None keeps the same-screen check in showScreen from dropping
    	// a request for the screen already shown. The empty stack makes showScreen push the new
    	// screen as the only entry.
    	this.currentScreen = GameScreen.None;
    	// Called with CLEAR_TASK alone, so the default NO_HISTORY flag is not added on this path.
    	showScreen(screen, true, Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    public GameScreen getCurrentScreen() {
    	return currentScreen;
    }

	/**
	 * The last activity that reported a resume and has not since paused or been destroyed; null in
	 * between. Every navigation method starts activities from it.
	 */
	private Activity currentActivity = null;

	@Override
	public void activityResume(Activity activity) {
		Log.d(LOG_TAG, "Activity resume: " + activity);
		this.currentActivity = activity;
		// A resumed activity means screen changes can run directly again, so capture is turned
		// off.
		this.screenChangerRequestRecorder.turnOffCapture(true);
	}

	@Override
	public void activityPause(Activity activity, boolean isFinishing) {
		Log.d(LOG_TAG, "Activity pause: " + activity + ", isFinishing: " + isFinishing);
		// Only the current activity clears the field. An old activity that pauses after its
		// replacement has resumed does not null out the new one.
		if (activity == currentActivity) {
			this.screenChangerRequestRecorder.turnOnCapture();
			currentActivity = null;
		}
	}

	@Override
	public void activityDestroyed(Activity activity) {
		Log.d(LOG_TAG, "Activity destroyed: " + activity);
		if (currentActivity == activity) {
			this.screenChangerRequestRecorder.turnOnCapture();
			currentActivity = null;
		}
	}

    public Drawable getAvatarDrawable() {
        // Takes the avatar name from the game controller. A null or unknown name falls back to the
        // alien drawable.
        String characterName = getGameController().getAvatar();
        Drawable d;
        if (avatarLookup.containsKey(characterName)) {
            int resId = avatarLookup.get(characterName);
            d = this.getResources().getDrawable(resId);
        }
        else {
            d = getResources().getDrawable(R.drawable.alien);
        }
        return d;
    }

    public Drawable getAvatarDrawable(String characterName) {
		// Same lookup as above for a given name, with the alien drawable as the fallback.
		Drawable d = null;
		if (avatarLookup.containsKey(characterName)) {
			int resId = avatarLookup.get(characterName);
			d = this.getResources().getDrawable(resId);
		}
		else {
			d = getResources().getDrawable(R.drawable.alien);
		}


		return d;
	}

	/**
	 * Avatar names mapped to their drawable ids, filled by an instance initializer in an anonymous
	 * HashMap subclass. The names are the strings the avatar getters look up.
	 */
	public HashMap<String, Integer> avatarLookup = new HashMap<String, Integer>() {
		{
			put("alien", R.drawable.alien);
			put("baby", R.drawable.baby);
			put("bear", R.drawable.bear);
			put("monkey", R.drawable.monkey);
			put("cat", R.drawable.cat);
			put("cheeseburger", R.drawable.cheeseburger);
			put("cyclops", R.drawable.cyclops);
			put("devil", R.drawable.devil);
			put("doge", R.drawable.doge);
			put("ninja", R.drawable.ninja);
			put("otter", R.drawable.otter);
			put("pig", R.drawable.pig);
			put("sealion", R.drawable.sealion);
			put("unicorn", R.drawable.unicorn);
		}
    };

    public boolean isConnectedToWifi() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Reports only whether the Wi-Fi radio is enabled; it does not check for a connected
		// network.
		return wifiManager.isWifiEnabled();
	}

	@Override
	public void onWifiConnected() {
		// The wifi callbacks come from wifiStatusReceiver and are passed straight to the game
		// controller.
		gameController.onWifiConnected();
	}

	@Override
	public void onWifiDisconnected() {
		gameController.onWifiDisconnected();
	}

	@Override
	public long getSession() {
		// Returns -1 both when no session was stored and when reading preferences throws.
		long sessionId = -1;//default value
		try {
			SharedPreferences settings = getSharedPreferences(BIG_WEB_QUIZ_PREFERENCES_NAME, Context.MODE_PRIVATE);
			sessionId = settings.getLong(QUESTION_SESSION_ID_PREFERENCE_KEY, -1);
			Log.v(LOG_TAG, "SessionId retrieved: " + sessionId);
		} catch (Exception e) {
			sessionId = -1;
		}
		return sessionId;
	}

	@Override
	public void putSession(long sessionId) {
		Log.v(LOG_TAG, "SessionId being stored: " + sessionId);
		SharedPreferences settings = getSharedPreferences(BIG_WEB_QUIZ_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// commit() writes synchronously, so the value is on disk before this returns.
		settings.edit().putLong(QUESTION_SESSION_ID_PREFERENCE_KEY, sessionId).commit();
	}

	@Override
	public String getPlayerName() {
		String name = null;
		SharedPreferences settings = getSharedPreferences(BIG_WEB_QUIZ_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Null when no name has been stored; the getters below follow the same rule for their
		// keys.
		name = settings.getString(PLAYER_NAME_PREFERENCE_KEY, null);

		Log.v(LOG_TAG, "Player name retrieved from preferences: " + (name != null ? name : "null"));

		return name;
	}

	@Override
	public void setPlayerName(String name) {
		Log.v(LOG_TAG, "Player name being stored to preferences: " + name);
		SharedPreferences settings = getSharedPreferences(BIG_WEB_QUIZ_PREFERENCES_NAME, Context.MODE_PRIVATE);
		settings.edit().putString(PLAYER_NAME_PREFERENCE_KEY, name).commit();
	}

	@Override
	public String getAvatar() {
		String name = null;
		SharedPreferences settings = getSharedPreferences(BIG_WEB_QUIZ_PREFERENCES_NAME, Context.MODE_PRIVATE);
		name = settings.getString(AVATAR_PREFERENCE_KEY, null);

		Log.v(LOG_TAG, "Avatar retrieved from preferences: " + (name != null ? name : "null"));

		return name;
	}

	@Override
	public void setAvatar(String name) {
		Log.v(LOG_TAG, "Player name being stored to preferences: " + name);
		SharedPreferences settings = getSharedPreferences(BIG_WEB_QUIZ_PREFERENCES_NAME, Context.MODE_PRIVATE);
		settings.edit().putString(AVATAR_PREFERENCE_KEY, name).commit();
	}

	@Override
	public String getLastQuiz() {
		String quiz = null;
		SharedPreferences settings = getSharedPreferences(BIG_WEB_QUIZ_PREFERENCES_NAME, Context.MODE_PRIVATE);
		quiz = settings.getString(LAST_QUIZ_PREFERENCE_KEY, null);

		Log.v(LOG_TAG, "Last Quiz retrieved from preferences: " + (quiz != null ? quiz : "null"));

		return quiz;
	}

	@Override
	public void setLastQuiz(String quiz) {
		Log.v(LOG_TAG, "Last quiz being stored to preferences: " + quiz);
		SharedPreferences settings = getSharedPreferences(BIG_WEB_QUIZ_PREFERENCES_NAME, Context.MODE_PRIVATE);
		settings.edit().putString(LAST_QUIZ_PREFERENCE_KEY, quiz).commit();
	}

	@Override
	public String getLastPlayerId() {
		String playerId = null;
		SharedPreferences settings = getSharedPreferences(BIG_WEB_QUIZ_PREFERENCES_NAME, Context.MODE_PRIVATE);
		playerId = settings.getString(LAST_PLAYER_ID_PREFERENCE_KEY, null);

		Log.v(LOG_TAG, "Last PlayerId retrieved from preferences: " + (playerId != null ? playerId : "null"));

		return playerId;
	}

	@Override
	public void setLastPlayerId(String playerId) {
		Log.v(LOG_TAG, "Last PlayerId being stored to preferences: " + playerId);
		SharedPreferences settings = getSharedPreferences(BIG_WEB_QUIZ_PREFERENCES_NAME, Context.MODE_PRIVATE);
		settings.edit().putString(LAST_PLAYER_ID_PREFERENCE_KEY, playerId).commit();
	}

	@Override
	public boolean getLaunchedLastQuiz() {
		boolean launchedLastQuiz = false;
		SharedPreferences settings = getSharedPreferences(BIG_WEB_QUIZ_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// False when the flag was never stored.
		launchedLastQuiz = settings.getBoolean(LAUNCHED_LAST_QUIZ_PREFERENCE_KEY, false);

		Log.v(LOG_TAG, "LLaunched last quiz retrieved from preferences: " + launchedLastQuiz);

		return launchedLastQuiz;
	}

	@Override
	public void setLaunchedLastQuiz(boolean launchedLastQuiz) {
		Log.v(LOG_TAG, "Launched last quiz being stored to preferences: " + launchedLastQuiz);
		SharedPreferences settings = getSharedPreferences(BIG_WEB_QUIZ_PREFERENCES_NAME, Context.MODE_PRIVATE);
		settings.edit().putBoolean(LAUNCHED_LAST_QUIZ_PREFERENCE_KEY, launchedLastQuiz).commit();
	}

	/**
	 * Forwards each Google API connection state to the game controller. onSuspended always returns
	 * true after notifying the controller.
	 */
	protected final ChromecastManager.GoogleApiConnectionStatusListener apiConnectionStatusListener =
		new ChromecastManager.GoogleApiConnectionStatusListener() {
		  @Override
		  public void onConnected() {
			  getGameController().chromecastApiConnected();
		  }

		  @Override
		  public void onDisconnected() {
			getGameController().chromecastApiDisconnected();
		  }

		  @Override
		  public boolean onSuspended() {
			getGameController().chromecastApiSuspended();
			return true;
		  }

		  @Override
		  public void onReconnected() {
			getGameController().chromecastApiReconnected();
		  }

		  @Override
		  public void onReconnectTimeout() {
			getGameController().chromecastApiReconnectTimeout();
		  }
		};

	/**
	 * The listener interface to implement if interested of being notified when a
	 * Chromecast appliaction is lauched and disconnected.
	 */
	protected final ChromecastManager.ChromecastApplicationListener chromecastApplicationListener =
		new ChromecastManager.ChromecastApplicationListener() {

		  @Override
		  public void onApplicationLaunchFailure(Status status) {
			// Only wasLaunched reaches the controller on launch; the app status and session id are
			// ignored. Disconnects pass the raw status code through.
			getGameController().appLaunchFailure();
		  }

		  @Override
		  public void onApplicationLaunched(String appStatus, String sessionId, boolean wasLaunched) {
			getGameController().appConnected(wasLaunched);
		  }

		  @Override
		  public void onApplicationDisconnected(int statusCodeInt) {
			getGameController().appDisconnected(statusCodeInt);
		  }

		  @Override
		  public void onOtherApplicationLaunched(String appStatus) {
			getGameController().otherApplicationLaunched(appStatus);
		  }
		};

}
