/*
 * Plays call tones for incoming, outgoing and disconnect states from asset, content, file or
 * raw-resource sources, and vibrates for incoming calls. playRing picks the enabled flag and
 * source from a RingConfig by call state and chooses a loader by the source's scheme prefix. It
 * sends incoming calls to playLooping and other states to playOnce, and both release and replace
 * any earlier MediaPlayer. updateRingState edits the config and marks it dirty. syncRingConfig
 * writes a dirty config to the session's ConfigStore and otherwise reloads it from there. stop
 * cancels vibration, stops a started player and restores the saved speaker state and audio mode.
 */
package com.yuntongxun.ecsdk.core.ringtone;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;

import com.yuntongxun.ecsdk.core.app.AppEnvironment;
import com.yuntongxun.ecsdk.core.config.ConfigStore;
import com.yuntongxun.ecsdk.core.log.Logger;
import com.yuntongxun.ecsdk.core.session.Session;
import com.yuntongxun.ecsdk.core.session.SessionManager;
import com.yuntongxun.ecsdk.core.util.CommonUtils2;
import com.yuntongxun.ecsdk.core.util.UiHandler;

import java.io.File;
import java.util.Locale;

public class RingPlayer
{
  public static final String TAG = Logger.getLogTag(RingPlayer.class);
  /**
   * Comes from AppEnvironment when that holds one, else from the context. It stays null if the
   * context was null, so methods that read it need a player built with a non-null context.
   */
  private AudioManager audioManager;
  public final Context context;
  /**
   * True only after a start succeeded. stop touches the player only while this is set.
   */
  public boolean started = false;
  private RingConfig ringConfig = new RingConfig();
  private MediaPlayer mediaPlayer;
  /**
   * Set to 3 when prepare and start together took over 2000 ms.
   */
  int streamType;
  long playStartTime;
  /**
   * While true, stop restores savedSpeakerOn and savedAudioMode. setSpeakerStatus takes a new
   * snapshot only while it is false.
   */
  private boolean speakerStatusChanged = false;
  private int savedAudioMode = 0;
  private boolean savedSpeakerOn = false;
  /**
   * stop removes this from uiHandler so a queued run does not start after stopping.
   */
  PlayTask playTask;
  UiHandler uiHandler = new UiHandler(Looper.getMainLooper());
  StopListener stopListener;
  private Vibrator vibrator;
  
  public RingPlayer(Context context)
  {
    this.context = context;
    if (context != null)
    {
    	AudioManager audioManager = AppEnvironment.getInstance().audioManager;
    	if (audioManager == null)
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    	this.audioManager = audioManager;
    	this.vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    }
  }
  
  /**
   * Plays without vibrating. looping goes straight to setLooping, so true repeats until stop();
   * callers pass true only for outgoing calls. On any failure it logs, fires the stop listener
   * once, clears it and returns false.
   */
  private boolean playOnce(AssetFileDescriptor fileDescriptor, Uri uri, int stream, boolean looping)
  {
    // Start time lets the check after start() measure how long prepare and start took.
    this.playStartTime = CommonUtils2.nowMillis();
    // Only one MediaPlayer is held, so the previous one is released first, even if it is still
    // playing.
    if (this.mediaPlayer != null)
      this.mediaPlayer.release();
    this.mediaPlayer = new MediaPlayer();
    try
    {
      if (fileDescriptor != null)
      {
        // Offset and length select the tone's slice inside the packed APK asset rather than the
        // whole file.
        this.mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
      }
      else
      {
    	  this.mediaPlayer.setDataSource(this.context, uri);
      }
      this.mediaPlayer.setOnCompletionListener(new StopCompletionListener(this));
      this.mediaPlayer.setOnErrorListener(new StopErrorListener(this));
      // Only snapshots the current audio mode and speaker state for stop to restore. It does not
      // switch the speaker.
      setSpeakerStatus(true);
      this.mediaPlayer.setAudioStreamType(stream);
      this.mediaPlayer.setVolume(0.6F, 0.6F);
      this.mediaPlayer.setLooping(looping);
      // prepare is synchronous, so a slow source blocks the calling thread. That delay is what the
      // 2000 ms check measures.
      this.mediaPlayer.prepare();
      this.mediaPlayer.start();
      if (CommonUtils2.nowMillis() - this.playStartTime > 2000L)
        this.streamType = 3;
      this.started = true;
      return true;
    }
    catch (Throwable e)
    {
      Logger.printErrStackTrace(TAG, e, "new MediaPlayer failed, ");
      this.mediaPlayer.release();
      if (this.stopListener != null)
      {
        this.stopListener.onStop();
        this.stopListener = null;
      }
      return false;
    }
  }
  
  /**
   * Incoming-call path. With once=true the tone plays a single pass and LoopCompletionListener
   * handles what follows. With once=false the player gets its source and listeners but is never
   * prepared or started here. Vibration follows the ringer settings either way. Sets started
   * only after a successful start and does not touch stopListener.
   */
  private boolean playLooping(AssetFileDescriptor fileDescriptor, Uri uri, long startTime, boolean once, int stream)
  {
    this.playStartTime = CommonUtils2.nowMillis();
    if (this.mediaPlayer != null)
      this.mediaPlayer.release();
    this.mediaPlayer = new MediaPlayer();
    try
    {
      if (fileDescriptor != null)
      {
        this.mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
      }
      else
      {
        this.mediaPlayer.setDataSource(this.context, uri);
      }
      
      // The completion listener gets every argument, so it can act on the same source, start time,
      // mode and stream once a pass ends.
      this.mediaPlayer.setOnCompletionListener(new LoopCompletionListener(this, fileDescriptor, uri, startTime,once,stream));
      this.mediaPlayer.setOnErrorListener(new LoopErrorListener(this));
      this.mediaPlayer.setAudioStreamType(stream);
      if (once)
      {
        this.mediaPlayer.setVolume(0.6F, 0.6F);
        this.mediaPlayer.setLooping(false);
        this.mediaPlayer.prepare();
        this.mediaPlayer.start();
        this.started = true;
      }
      // The stream parameter is reused to hold the ringer mode, since the audio stream was already
      // applied above.
      stream = this.audioManager.getRingerMode();
      int vibrateSetting = this.audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
      // vibrate in vibrate mode, or in normal mode when ringer vibration is on
      if ((stream == AudioManager.RINGER_MODE_VIBRATE) || ((stream == AudioManager.RINGER_MODE_NORMAL) && (vibrateSetting == AudioManager.VIBRATE_SETTING_ON)))
      {
        // Fetched again because stop sets the field to null after cancelling.
        this.vibrator = (Vibrator)this.context.getSystemService(Context.VIBRATOR_SERVICE);
        if (this.vibrator != null)
        {
          // Pattern is wait 1000 ms, vibrate 1000, pause 1000, vibrate 1000. Repeat index 0
          // restarts it from the first entry, so it keeps going until stop cancels it.
          long[] pattern = new long[4];
          pattern[0] = 1000L;
          pattern[1] = 1000L;
          pattern[2] = 1000L;
          pattern[3] = 1000L;
          this.vibrator.vibrate(pattern, 0);
        }
      }
      if (CommonUtils2.nowMillis() - this.playStartTime > 2000L)
        this.streamType = 3;
      return true;
    }
    catch (Throwable e)
    {
      Logger.printErrStackTrace(TAG, e, "new MediaPlayer failed, ");
      this.mediaPlayer.release();
      return false;
    }
  }
  
  private boolean startPlayAssetRing(String source, int callState, long startTime, int streamType, boolean silent)
  {
    boolean result = false;
    String assetPath = UriScheme.ASSETS.stripScheme(source);
    try
    {
      AssetFileDescriptor fileDescriptor = AppEnvironment.getContext().getAssets().openFd(assetPath);
      // Outgoing loops until stop and disconnect plays one pass. For incoming, a silent or vibrate
      // ringer passes once=false, so only vibration follows.
      if (callState != CallState.INCOMING)
        result = playOnce(fileDescriptor, null, streamType, callState == CallState.OUTGOING);
      else
        result = playLooping(fileDescriptor, null, startTime, !silent, streamType);
    }
    catch (Exception e)
    {
      Logger.printErrStackTrace(TAG, e, "get Exception on startPlayCustomRing");
      result = false;
    }
    return result;
  }
  
  /**
   * Same routing as the asset loader, but the source is parsed as a URI. A failure is logged and
   * false is returned.
   */
  private boolean startPlayUriRing(String source, int callState, long startTime, int streamType, boolean silent)
  {
	  boolean result = false;
	  try
	  {
		  Uri uri = Uri.parse(source);
		  if (callState != CallState.INCOMING)
			  result = playOnce(null, uri, streamType, callState == CallState.OUTGOING);
		  else
			  result = playLooping(null, uri, startTime, !silent, streamType);
	  }
	  catch (Exception e)
	  {
		  Logger.printErrStackTrace(TAG, e, "get Exception on startPlayCustomRing");
	  }
     return result;
  }

  /**
   * Vibration is cancelled even when nothing is playing. The player is stopped and released only
   * if a start succeeded.
   */
  public final void stop()
  {
    Logger.debug(TAG, "stop, isStarted: %b", new Object[] { Boolean.valueOf(this.started) });
    if (this.vibrator != null)
    {
      this.vibrator.cancel();
      this.vibrator = null;
    }
    if ((this.mediaPlayer != null) && (this.started))
    {
      try
      {
        Logger.debug(TAG, "RingPlayer stop ");
        this.mediaPlayer.stop();
        this.mediaPlayer.release();
        if (this.playTask != null)
        {
          this.uiHandler.removeTask(this.playTask);
        }
        this.started = false;
        // Restores the mode and speaker state from the snapshot, then clears the flag so the next
        // setSpeakerStatus takes a fresh one.
        if (this.speakerStatusChanged)
        {
          this.audioManager.setSpeakerphoneOn(this.savedSpeakerOn);
          this.audioManager.setMode(this.savedAudioMode);
        }
        this.speakerStatusChanged = false;
        // If stop or release throws, the steps above are skipped, so started stays true and the
        // audio state is not restored.
        return;
      }
      catch (Exception e)
      {
        Logger.printErrStackTrace(TAG, e, "get Exception MediaPlayer stop");
      }
    }
  }
  
  public final void setStopListener(StopListener listener)
  {
    this.stopListener = listener;
  }
  
  /**
   * status is only logged. The call records the mode and speaker state only when no snapshot is
   * held.
   */
  public final void setSpeakerStatus(boolean status)
  {
    Logger.verbose(TAG, "setSpeakerStatus, isSpeakerOn: %b, mIsSpkStatusChanged: %b", new Object[] { Boolean.valueOf(status), Boolean.valueOf(this.speakerStatusChanged) });
    if (!this.speakerStatusChanged)
    {
      this.savedAudioMode = this.audioManager.getMode();
      this.savedSpeakerOn = this.audioManager.isSpeakerphoneOn();
    }
  }
  
  /**
   * made is the enabled flag and uri the source for the call type named by type. The type strings
   * match case-sensitively, and an unknown type changes nothing. Ring_silent stops playback
   * without touching the config.
   */
  public final void updateRingState(boolean made, String type, String uri)
  {
    if (this.ringConfig == null)
      this.ringConfig = new RingConfig();
    if ("InComing".equals(type))
    {
      this.ringConfig.incomingEnabled = made;
      this.ringConfig.incomingSource = uri;
      // dirty tells syncRingConfig to push this config to the session store instead of reloading
      // it.
      this.ringConfig.dirty = true;
    }
    if ("OutGoing".equals(type))
    {
      this.ringConfig.outgoingEnabled = made;
      this.ringConfig.outgoingSource = uri;
      this.ringConfig.dirty = true;
    }
    if ("Disconnect".equals(type))
    {
      this.ringConfig.disconnectEnabled = made;
      this.ringConfig.disconnectSource = uri;
      this.ringConfig.dirty = true;
    }
    if ("Ring_silent".equals(type))
      stop();
  }
  
  /**
   * The CallState values select the incoming, outgoing and disconnect flag and source; other
   * values play nothing. Returns false when disabled, on an unsupported scheme or when playback
   * fails.
   */
  public final boolean playRing(int callState, long startTime, int streamType)
  {
	boolean enabled;
	boolean result = false;
    if (this.ringConfig == null)
    	enabled = true;
    else
    {
      switch (callState)
      {
      case CallState.INCOMING:
    	 enabled = this.ringConfig.incomingEnabled;
    	 break;
      case CallState.OUTGOING:
    	 enabled = this.ringConfig.outgoingEnabled;
    	 break;
      case CallState.DISCONNECT:
    	 enabled = this.ringConfig.disconnectEnabled;
    	 break;
      default:
    	enabled = false;
    	break;
      }
    }
    if (!enabled)
    	Logger.debug(TAG, "not enable play ringTone .");
    else
    {
      String uri;
      switch (callState)
      {
	  case CallState.INCOMING:
		uri = this.ringConfig.incomingSource;
		break;
	  case CallState.OUTGOING:
		uri = this.ringConfig.outgoingSource;
		break;
	  case CallState.DISCONNECT:
		uri = this.ringConfig.disconnectSource;
		break;
	  default:
		uri = null;
		break;
	  }
      // ringer is silent or vibrate only
      boolean silent = (this.audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) || (this.audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE);
	  // A null or unrecognised source yields UNKNOWN and falls to the default branch, so result
	  // stays false.
	  RingPlayer.UriScheme scheme = RingPlayer.UriScheme.fromUri(uri);
	  switch (scheme)
	  {
	  case ASSETS:  
		result = startPlayAssetRing(uri, callState, startTime, streamType, silent);
		break;
	  case CONTENT:
		result = startPlayUriRing(uri, callState, startTime, streamType, silent);
		break;
	  case FILE:
		uri = UriScheme.FILE.stripScheme(uri);
		if (callState == CallState.INCOMING)
			result = playLooping(null,Uri.fromFile(new File(uri)),startTime, !silent,streamType);
		else
			result = playOnce(null, Uri.fromFile(new File(uri)), streamType, callState == CallState.OUTGOING);
        break;
	  case RAW:
		int resId = CommonUtils2.parseInt(UriScheme.RAW.stripScheme(uri), 0);
		if (callState == CallState.INCOMING)
			result = playLooping(null,Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
					+ "://" + this.context.getPackageName() + "/"
					+ resId), startTime, !silent, streamType);
		else
			result = playOnce(null,Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
					+ "://" + this.context.getPackageName() + "/"
					+ resId), streamType, callState == CallState.OUTGOING);
		break;
	  default:
		Logger.error(TAG,
				"UIL doesn't support scheme(protocol) by default [%s]. You should implement this support yourself (BaseImageDownloader.getStreamFromOtherSource(...))",
				new Object[] { uri });
		break;
	  }
    }
	return result;
  }
  
  /**
   * A dirty config is saved under keys 18 to 24 and marked clean. With no session it stays dirty.
   * Otherwise, if key 24 holds true, each enabled flag is reloaded, and each source only for
   * enabled states.
   */
  public final void syncRingConfig()
  {
	if (this.ringConfig == null)
      this.ringConfig = new RingConfig();
	Session session;
	ConfigStore configStore;
    if (this.ringConfig.dirty)
    {
    	Logger.debug(TAG, "update RingPlayer builder.");
        session = SessionManager.getSession();
        if (session != null)
        {
        	configStore = session.getConfigStore();
        	// Key 24 stores dirty, which is true here, so later reloads know a config was saved.
        	configStore.set(24, Boolean.valueOf(this.ringConfig.dirty));
        	configStore.set(19, Boolean.valueOf(this.ringConfig.incomingEnabled));
        	configStore.set(18,this.ringConfig.incomingSource);
        	configStore.set(21, Boolean.valueOf(this.ringConfig.outgoingEnabled));
        	configStore.set(20,this.ringConfig.outgoingSource);
        	configStore.set(23, Boolean.valueOf(this.ringConfig.disconnectEnabled));
        	configStore.set(22,this.ringConfig.disconnectSource);
        	this.ringConfig.dirty = false;
        }
    }
    else
    {
        session = SessionManager.getSession();
        if (session == null)
        	return;
        else {
        	ConfigStore configStore2=session.getConfigStore();
        	// Absent or false means nothing was saved, so the local values stay as they are.
        	boolean isregister = CommonUtils2.nullAsFalse((Boolean)configStore2.get(24));
        	if (!isregister)
            return;
        	else {
        		ringConfig.incomingEnabled=CommonUtils2.nullAsFalse((Boolean)configStore2.get(19));
        		// A disabled state's source is not reloaded and keeps its local value.
        		if(ringConfig.incomingEnabled){
        			ringConfig.incomingSource=CommonUtils2.nullAsEmpty((String)configStore2.get(18));
        		}
        		ringConfig.outgoingEnabled=CommonUtils2.nullAsFalse((Boolean)configStore2.get(21));
        		if(ringConfig.outgoingEnabled){
        			ringConfig.outgoingSource=CommonUtils2.nullAsEmpty((String)configStore2.get(20));
        		}
        		ringConfig.disconnectEnabled=CommonUtils2.nullAsFalse((Boolean)configStore2.get(23));
        		if(ringConfig.disconnectEnabled){
        			ringConfig.disconnectSource=CommonUtils2.nullAsEmpty((String)configStore2.get(22));
        		}
        	
        	}
        }
    }
  }
  
  /**
   * Integer codes for the three call states that playRing and the loaders switch on. values2
   * returns a copy, so callers cannot change the shared array.
   */
  public static final class CallState
  {
    public static final int INCOMING = 1;
    public static final int OUTGOING = 2;
    public static final int DISCONNECT = 3;
    private static final int[] VALUES = { INCOMING, OUTGOING, DISCONNECT };
    
    public static int[] values2()
    {
      return VALUES.clone();
    }
    
    protected CallState() {}
  }
  
  public static abstract interface StopListener
  {
    public abstract void onStop();
  }
  
  /**
   * Deferred playLooping call with fixed arguments. delayMillis is passed as playLooping's
   * startTime, and stop removes a queued task from uiHandler.
   */
  final class PlayTask implements Runnable
  {
    private AssetFileDescriptor descriptor;
    private Uri uri;
    private long delayMillis;
    private boolean looping;
    private int streamType;
    
    public PlayTask(AssetFileDescriptor descriptor, Uri uri, long delayMillis, boolean looping, int streamType)
    {
      this.descriptor = descriptor;
      this.uri = uri;
      this.delayMillis = delayMillis;
      this.looping = looping;
      this.streamType = streamType;
    }
    
    @Override
    public final void run()
    {
      RingPlayer.this.playLooping(this.descriptor, this.uri, this.delayMillis, this.looping, this.streamType);
    }
  }
  
  /**
   * All three states start enabled with bundled asset tones. dirty marks edits not yet saved by
   * syncRingConfig.
   */
  public static final class RingConfig
  {
    boolean dirty = false;
    boolean incomingEnabled = true;
    boolean outgoingEnabled = true;
    boolean disconnectEnabled = true;
    String incomingSource = "assets://incoming.ogg";
    String outgoingSource = "assets://outgoing.ogg";
    String disconnectSource = "assets://busy.ogg";
  }
  
  /**
   * Recognises a source string by its scheme prefix and strips that prefix for the loaders.
   */
  public static enum UriScheme
  {
    FILE("file"),  CONTENT("content"),  ASSETS("assets"),  RAW("raw"),  UNKNOWN("");
    
    private String scheme;
    private String schemePrefix;
    
    private UriScheme(String scheme)
    {
      this.scheme = scheme;
      this.schemePrefix = new StringBuilder(String.valueOf(scheme)).append("://").toString();
    }
    
    /**
     * Tests values in declaration order and returns the first match. Null or no match gives
     * UNKNOWN.
     */
    public static UriScheme fromUri(String uri)
    {
      UriScheme found = UNKNOWN;
      if (uri != null)
      {
          UriScheme[] schemes = values();
          int count = schemes.length;
          int j = 0;
          while (true)
        {
          if (j >= count)
            break;
          UriScheme candidate = schemes[j];
          if (candidate.hasScheme(uri))
        {
            found = candidate;
            break;
          }
          j += 1;
        }
      }
      return found;
    }
    
    private boolean hasScheme(String uri)
    {
      return uri.toLowerCase(Locale.US).startsWith(this.schemePrefix);
    }
    
    public final String stripScheme(String uri)
    {
      // playRing strips only after fromUri matched this same scheme, so its calls do not reach
      // this throw.
      if (!hasScheme(uri))
      {
          throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, this.scheme));
      }
      return uri.substring(this.scheme.length() + "://".length());
    }
  }
}
