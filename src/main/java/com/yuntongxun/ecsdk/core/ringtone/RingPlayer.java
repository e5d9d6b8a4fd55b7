package com.yuntongxun.ecsdk.core.ringtone;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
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
import java.io.FileDescriptor;
import java.util.Locale;

/**
 * Plays call tones for the incoming, outgoing and disconnect states. Sources may be assets,
 * content, file or raw resources. Vibration is optional. Sources and enable flags live in
 * RingConfig and are saved by syncRingConfig.
 */
public class RingPlayer
{
  public static final String TAG = Logger.getLogTag(RingPlayer.class);
  private AudioManager audioManager;
  public final Context context;
  public boolean started = false;
  private RingConfig ringConfig = new RingConfig();
  private MediaPlayer mediaPlayer;
  int streamType;
  long playStartTime;
  private boolean speakerStatusChanged = false;
  private int savedAudioMode = 0;
  private boolean savedSpeakerOn = false;
  PlayTask playTask;
  UiHandler uiHandler = new UiHandler(Looper.getMainLooper());
  StopListener stopListener;
  private Vibrator vibrator;
  
  public RingPlayer(Context paramContext)
  {
    this.context = paramContext;
    if (paramContext != null)
    {
    	// Prefers the shared AudioManager and falls back to the system service. A null context
    	// leaves audioManager and vibrator unset.
    	AudioManager localAudioManager = AppEnvironment.getInstance().audioManager;
    	if (localAudioManager == null)
        localAudioManager = (AudioManager)paramContext.getSystemService("audio");
    	this.audioManager = localAudioManager;
    	this.vibrator = (Vibrator)paramContext.getSystemService("vibrator");
    }
  }
  
  /**
   * Plays without vibrating. once goes straight to setLooping, so true repeats until stop();
   * callers pass true only for outgoing calls. On any failure it logs, fires the stop listener
   * once, clears it and returns false.
   */
  private boolean playOnce(AssetFileDescriptor fileDescriptor, Uri uri, int stream, boolean once)
  {
    this.playStartTime = CommonUtils2.nowMillis();
    if (this.mediaPlayer != null)
      this.mediaPlayer.release();
    this.mediaPlayer = new MediaPlayer();
    try
    {
      if (fileDescriptor != null)
      {
        MediaPlayer localMediaPlayer3 = this.mediaPlayer;
        FileDescriptor localFileDescriptor2 = fileDescriptor.getFileDescriptor();
        long l3 = fileDescriptor.getStartOffset();
        long l4 = fileDescriptor.getLength();
        localMediaPlayer3.setDataSource(localFileDescriptor2, l3, l4);
      }
      else
      {
    	  MediaPlayer localMediaPlayer2 = this.mediaPlayer;
    	  Context localContext = this.context;
    	  localMediaPlayer2.setDataSource(localContext, uri);
      }
      MediaPlayer localMediaPlayer1 = this.mediaPlayer;
      StopCompletionListener stopCompletionListener = new StopCompletionListener(this);
      localMediaPlayer1.setOnCompletionListener(stopCompletionListener);
      localMediaPlayer1 = this.mediaPlayer;
      StopErrorListener stopErrorListener=new StopErrorListener(this);
      localMediaPlayer1.setOnErrorListener(stopErrorListener);
      // Records the audio mode and speakerphone state only while speakerStatusChanged is false.
      setSpeakerStatus(true);
      this.mediaPlayer.setAudioStreamType(stream);
      localMediaPlayer1 = this.mediaPlayer;
      localMediaPlayer1.setVolume(0.6F, 0.6F);
      localMediaPlayer1 = this.mediaPlayer;
      localMediaPlayer1.setLooping(once);
      this.mediaPlayer.prepare();
      this.mediaPlayer.start();
      // If setup took over 2000 ms, from creating the player to start, streamType becomes 3.
      long l1 = CommonUtils2.nowMillis();
      long l2 = 2000L;
      l1 -= this.playStartTime;
      if (l1 > l2)
        this.streamType = 3;
      // Set only after start succeeds. stop() touches the player only while this is true.
      this.started = true;
      return true;
    }
    catch (Throwable localThrowable)
    {
      Logger.printErrStackTrace(TAG, localThrowable, "new MediaPlayer failed, ");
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
        MediaPlayer localMediaPlayer3 = this.mediaPlayer;
        FileDescriptor localFileDescriptor2 = fileDescriptor.getFileDescriptor();
        long l1 = fileDescriptor.getStartOffset();
        long l2 = fileDescriptor.getLength();
        localMediaPlayer3.setDataSource(localFileDescriptor2, l1, l2);
      }
      else
      {
        MediaPlayer localMediaPlayer2 = this.mediaPlayer;
        Context localContext = this.context;
        localMediaPlayer2.setDataSource(localContext, uri);
      }
      
      MediaPlayer localMediaPlayer1 = this.mediaPlayer;
      LoopCompletionListener loopCompletionListener = new LoopCompletionListener(this, fileDescriptor, uri, startTime,once,stream);
      localMediaPlayer1.setOnCompletionListener(loopCompletionListener);
      localMediaPlayer1 = this.mediaPlayer;
      LoopErrorListener loopErrorListener=new LoopErrorListener(this);
      localMediaPlayer1.setOnErrorListener(loopErrorListener);
      this.mediaPlayer.setAudioStreamType(stream);
      // Callers pass !silent, so in silent or vibrate ringer mode no audio starts.
      if (once)
      {
        localMediaPlayer1 = this.mediaPlayer;
        localMediaPlayer1.setVolume(0.6F, 0.6F);
        localMediaPlayer1 = this.mediaPlayer;
        localMediaPlayer1.setLooping(false);
        this.mediaPlayer.prepare();
        this.mediaPlayer.start();
        this.started = true;
      }
      // Reuses stream for the ringer mode; the stream type was already applied above.
      stream = this.audioManager.getRingerMode();
      // Type 0 is VIBRATE_TYPE_RINGER; a result of 1 is VIBRATE_SETTING_ON.
      int i = this.audioManager.getVibrateSetting(0);
      // vibrate in vibrate mode, or in normal mode when ringer vibration is on
      if ((stream == 1) || ((stream == 2) && (i == 1)))
      {
        Vibrator localVibrator = (Vibrator)this.context.getSystemService("vibrator");
        this.vibrator = localVibrator;
        if (this.vibrator != null)
        {
          // Pattern: wait 1000 ms, vibrate 1000 ms, twice. Repeat index 0 restarts it until
          // cancel() in stop().
          long[] arrayOfLong = new long[4];
          arrayOfLong[0] = 1000L;
          arrayOfLong[1] = 1000L;
          arrayOfLong[2] = 1000L;
          arrayOfLong[3] = 1000L;
          this.vibrator.vibrate(arrayOfLong, 0);
        }
      }
      long l3 = CommonUtils2.nowMillis() - this.playStartTime;
      if (l3 > 2000L)
        this.streamType = 3;
      return true;
    }
    catch (Throwable localThrowable)
    {
      Logger.printErrStackTrace(TAG, localThrowable, "new MediaPlayer failed, ");
      this.mediaPlayer.release();
      return false;
    }
  }
  
  private boolean startPlayAssetRing(String scheme, int callState, long startTime, int streamType, boolean once)
  {
    boolean bool = false;
    String uriScheme = UriScheme.ASSETS.stripScheme(scheme);
    try
    {
      AssetManager localAssetManager = AppEnvironment.getContext().getAssets();
      AssetFileDescriptor fileDescriptor = localAssetManager.openFd(uriScheme);
      if (callState != CallState.INCOMING)
        bool = playOnce(fileDescriptor, null, streamType, callState == CallState.OUTGOING);
      else
        bool = playLooping(fileDescriptor, null, startTime, !once, streamType);
    }
    catch (Exception localException)
    {
      Logger.printErrStackTrace(TAG, localException, "get Exception on startPlayCustomRing");
      bool = false;
    }
    return bool;
  }
  
  /**
   * Same dispatch as startPlayAssetRing, with the string parsed as a URI. Errors are logged and
   * give false.
   */
  private boolean startPlayUriRing(String scheme, int callState, long startTime, int streamType, boolean once)
  {
	  boolean bool = false;
	  try
	  {
		  Uri localUri = Uri.parse(scheme);
		  if (callState != CallState.INCOMING)
			  bool = playOnce(null, localUri, streamType, callState == CallState.OUTGOING);
		  else
			  bool = playLooping(null, localUri, startTime, !once, streamType);
	  }
	  catch (Exception localException)
	  {
		  Logger.printErrStackTrace(TAG, localException, "get Exception on startPlayCustomRing");
	  }
     return bool;
  }

  /**
   * Vibration is always cancelled. The player is stopped and released only if started. The
   * released player stays referenced, so started=false is what keeps a second stop() away from it.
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
        // Drops any PlayTask still queued on uiHandler.
        if (this.playTask != null)
        {
          PlayTask localPlayTask = this.playTask;
          this.uiHandler.removeTask(localPlayTask);
        }
        this.started = false;
        if (this.speakerStatusChanged)
        {
          AudioManager localAudioManager = this.audioManager;
          boolean bool = this.savedSpeakerOn;
          localAudioManager.setSpeakerphoneOn(bool);
          localAudioManager = this.audioManager;
          int i = this.savedAudioMode;
          localAudioManager.setMode(i);
        }
        this.speakerStatusChanged = false;
        return;
      }
      catch (Exception localException)
      {
        // If stop or release throws, started stays true and the speaker state is not restored.
        Logger.printErrStackTrace(TAG, localException, "get Exception MediaPlayer stop");
      }
    }
  }
  
  public final void setStopListener(StopListener listener)
  {
    this.stopListener = listener;
  }
  
  /**
   * The status argument is only logged. State is captured only while speakerStatusChanged is
   * false.
   */
  public final void setSpeakerStatus(boolean status)
  {
    Logger.verbose(TAG, "setSpeakerStatus, isSpeakerOn: %b, mIsSpkStatusChanged: %b", new Object[] { Boolean.valueOf(status), Boolean.valueOf(this.speakerStatusChanged) });
    if (!this.speakerStatusChanged)
    {
      int i = this.audioManager.getMode();
      this.savedAudioMode = i;
      boolean bool = this.audioManager.isSpeakerphoneOn();
      this.savedSpeakerOn = bool;
    }
  }
  
  /**
   * type must match exactly, case included; unknown types change nothing. "Ring_silent" stops
   * playback and leaves the config as it is. Changes are marked dirty and saved only by
   * syncRingConfig.
   */
  public final void updateRingState(boolean made, String type, String uri)
  {
    if (this.ringConfig == null)
      this.ringConfig = new RingConfig();
    if ("InComing".equals(type))
    {
      this.ringConfig.incomingEnabled = made;
      this.ringConfig.incomingSource = uri;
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
   * callState 1, 2 and 3 select the incoming, outgoing and disconnect flag and source; other
   * values play nothing. Returns false when disabled, on an unsupported scheme or when playback
   * fails.
   */
  public final boolean playRing(int callState, long startTime, int streamType)
  {
	boolean bool;
	boolean result = false;
    if (this.ringConfig == null)
    	bool = true;
    else
    {
      switch (callState)
      {
      case 1:
    	 bool = this.ringConfig.incomingEnabled;
    	 break;
      case 2:
    	 bool = this.ringConfig.outgoingEnabled;
    	 break;
      case 3:
    	 bool = this.ringConfig.disconnectEnabled;
    	 break;
      default:
    	bool = false;
    	break;
      }
    }
    if (!bool)
    	Logger.debug(TAG, "not enable play ringTone .");
    else
    {
      String uri;
      switch (callState)
      {
	  case 1:
		uri = this.ringConfig.incomingSource;
		break;
	  case 2:
		uri = this.ringConfig.outgoingSource;
		break;
	  case 3:
		uri = this.ringConfig.disconnectSource;
		break;
	  default:
		uri = null;
		break;
	  }
      // ringer is silent or vibrate only
      boolean silent = (this.audioManager.getRingerMode() == 0) || (this.audioManager.getRingerMode() == 1);
	  // A null source maps to UNKNOWN and is only logged.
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
   * If local changes are dirty, writes every field to the session store and clears dirty.
   * Otherwise loads the stored fields, but only when key 24 holds true. With no session nothing
   * happens and dirty stays set.
   */
  public final void syncRingConfig()
  {
	if (this.ringConfig == null)
      this.ringConfig = new RingConfig();
	Session localSession;
	ConfigStore configStore;
    if (this.ringConfig.dirty)
    {
    	Logger.debug(TAG, "update RingPlayer builder.");
        localSession = SessionManager.getSession();
        if (localSession != null)
        {
        	configStore = localSession.getConfigStore();
        	// Always true here; it is the marker the load branch checks.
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
        localSession = SessionManager.getSession();
        if (localSession == null)
        	return;
        else {
        	ConfigStore configStore2=localSession.getConfigStore();
        	boolean isregister = CommonUtils2.nullAsFalse((Boolean)configStore2.get(24));
        	if (!isregister)
            return;
        	else {
        		ringConfig.incomingEnabled=CommonUtils2.nullAsFalse((Boolean)configStore2.get(19));
        		// A source is read only when its flag is on. A disabled entry keeps its in-memory
        		// source, and a missing stored source loads as empty.
        		if(ringConfig.incomingEnabled){
        			String localString1 = (String)configStore2.get(18);
        			localString1 = CommonUtils2.nullAsEmpty(localString1);
        			ringConfig.incomingSource=localString1;
        		}
        		ringConfig.outgoingEnabled=CommonUtils2.nullAsFalse((Boolean)configStore2.get(21));
        		if(ringConfig.outgoingEnabled){
        			String localString2 = (String)configStore2.get(20);
        			localString2 = CommonUtils2.nullAsEmpty(localString2);
        			ringConfig.outgoingSource=localString2;
        		}
        		ringConfig.disconnectEnabled=CommonUtils2.nullAsFalse((Boolean)configStore2.get(23));
        		if(ringConfig.disconnectEnabled){
        			String localString3 = (String)configStore2.get(22);
        			localString3 = CommonUtils2.nullAsEmpty(localString3);
        			ringConfig.disconnectSource=localString3;
        		}
        	
        	}
        }
    }
  }
  
  /**
   * Int values match the cases in playRing. values2 returns a copy, so callers cannot change
   * VALUES.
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
   * Deferred playLooping call. looping becomes playLooping's once flag and delayMillis its
   * startTime.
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
   * Defaults enable all three tones with bundled asset files. dirty marks changes not yet written
   * by syncRingConfig.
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
  
  public static enum UriScheme
  {
    FILE("file"),  CONTENT("content"),  ASSETS("assets"),  RAW("raw"),  UNKNOWN("");
    
    private String scheme;
    private String schemePrefix;
    
    private UriScheme(String scheme)
    {
      this.scheme = scheme;
      StringBuilder localStringBuilder = new StringBuilder(String.valueOf(scheme)).append("://");
      String str = localStringBuilder.toString();
      this.schemePrefix = str;
    }
    
    /**
     * First matching scheme wins. Null or unmatched input gives UNKNOWN.
     */
    public static UriScheme fromUri(String uri)
    {
      UriScheme localUriScheme1 = UNKNOWN;
      if (uri != null)
      {
          UriScheme[] arrayOfUriScheme1 = values();
          int i = arrayOfUriScheme1.length;
          int j = 0;
          while (true)
        {
          if (j >= i)
            break;
          UriScheme localUriScheme2 = arrayOfUriScheme1[j];
          if (localUriScheme2.hasScheme(uri))
        {
            localUriScheme1 = localUriScheme2;
            break;
          }
          j += 1;
        }
      }
      return localUriScheme1;
    }
    
    private boolean hasScheme(String uri)
    {
      Locale localLocale = Locale.US;
      boolean bool = uri.toLowerCase(localLocale).startsWith(this.schemePrefix);
      return bool;
    }
    
    public final String stripScheme(String uri)
    {
      boolean bool = hasScheme(uri);
      if (!bool)
      {
          Object[] arrayOfObject = new Object[2];
          arrayOfObject[0] = uri;
          String str1 = this.scheme;
          arrayOfObject[1] = str1;
          String str2 = String.format("URI [%1$s] doesn't have expected scheme [%2$s]", arrayOfObject);
          IllegalArgumentException localIllegalArgumentException = new IllegalArgumentException(str2);
          throw localIllegalArgumentException;
      }
      String str3 = this.scheme;
      int i = str3.length();
      int j = "://".length();
      return uri.substring(i + j);
    }
  }
}
