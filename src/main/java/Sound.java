/*
 * Plays MIDI music through the MMAPI Player and reacts to device events. Music is chosen by
 * numeric ID and loaded from "/mid/<id>.mid". One static Player and curMusic track what is loaded,
 * and every control method that checks curMusic does nothing while it is -1. Constructing a Sound
 * stores the instance in me, and initMusic registers it as the player's listener, so losing and
 * regaining the audio device pauses and resumes playback.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class Sound implements PlayerListener{
    //---------------------------------------
    //音乐ID定义
    public static byte Music_开场以及结束    =0;
    /**
     * IDs 0 to 7 are music tracks and 8 onward are sound effects, all mapped to files in the same
     * /mid/ folder.
     */
    public static byte MUSIC_城市              =1;
    public static byte MUSIC_野外              =2;
    public static byte MUSIC_洞窟              =3;
    public static byte Music_战斗           =4;
    public static byte Music_BOSS战斗         =5;
    public static byte Music_战斗胜利            =6;
    public static byte Music_GAMEOVER          =7;

    //音效定义
    public static byte Music_attack1          =8;
    public static byte Music_attack2          =9;
    public static byte Music_attack3          =10;
    public static byte Music_attack4          =11;

    public static byte Music_man1             =12;
    public static byte Music_man2             =13;
    public static byte Music_man3             =14;
    public static byte Music_man4             =15;
    public static byte Music_man5             =16;

    public static byte Music_lay             =17;
    public static byte Music_attack5          =18;
    public static byte Music_attack6          =19;
    public static byte Music_attack7          =20;

    public static byte Music_woman1             =21;
    public static byte Music_woman2             =22;
    public static byte Music_woman3             =23;



    //---------------------------------------
    private static Player sndPlayer;
    /**
     * curMusic of -1 means nothing is loaded, and it guards sndPlayer use in the pause, play and
     * stop methods.
     */
    private static int curMusic = -1,curLoop=-1;
    /**
     * Kept in the 0 to 100 range that VolumeControl.setLevel accepts.
     */
    static int volume = 60;
    static boolean isProtected = false;
    static Sound me;
    public Sound()
    {
        me = this;
    }

    //初始化音乐信息
    private void initMusic(int musicID,int loop)
    {
        // Music ID 4 loads "/mid/4.mid".
        InputStream is = "".getClass().getResourceAsStream("/mid/"+musicID+".mid"); //加载音乐文件
        try
        {
            // Realizing and prefetching here lets a later start begin quickly, and setLoopCount
            // has to be called before start. A failure is only printed, and sndPlayer may already
            // hold the new player.
            sndPlayer = Manager.createPlayer(is,"audio/midi");
            sndPlayer.addPlayerListener(this);
            sndPlayer.realize();
            sndPlayer.prefetch();
            sndPlayer.setLoopCount(loop);
            is.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    //设置音量
    public static void setVolume(int vol)
    {
        // These checks use the requested value before clamping: going to exactly 0 pauses, and
        // going from 0 to anything positive resumes.
        if(vol==0)
        {
            pauseCurMusic();
        }

        if(volume==0 && vol>0)
            playCurMusic();

        volume = vol;
        // For example, 150 becomes 100 and -5 becomes 0, but -5 does not pause, since only exactly
        // 0 does.
        volume = Math.max(0,volume);
        volume = Math.min(100,volume);
        if(curMusic!=-1)
        {
            // The level is applied only while a track is loaded.
            VolumeControl vc = (VolumeControl)sndPlayer.getControl("VolumeControl");
            vc.setLevel(volume);
        }
    }


    //播放一段新的音乐（当前不播放）
    public static void playmusic(int currentPlay,int loop){
    }
//---------------------------------------
    //停止播放当前音乐
    private static void stopMusic()
    {
        try
        {
            // Closes without checking curMusic and leaves curMusic unchanged.
            sndPlayer.close();
        }
        catch(Exception ex){}
    }

    public static void stopCurMusic()
    {
        if(curMusic==-1)
            return;
        try
        {
            sndPlayer.close();
            // curMusic is cleared only if close does not throw.
            curMusic = -1;
        }
        catch(Exception ex){}
    }

    public static void pauseCurMusic()
    {
        if(curMusic==-1)
            return;
        try
        {
            // stop keeps the media position, so playCurMusic resumes from there.
            sndPlayer.stop();
        }
        catch(Exception ex){}
    }

    public static void playCurMusic()
    {
        if(curMusic==-1)
            return;
        try
        {
            sndPlayer.start();
        }
        catch(Exception ex){}
    }


    public void playerUpdate(Player player, String event, Object object)
    {
        // These strings are the values of PlayerListener.DEVICE_UNAVAILABLE and DEVICE_AVAILABLE:
        // losing the audio device pauses playback, and getting it back resumes it.
        if(event.equals("deviceUnavailable"))
        {
            pauseCurMusic();
        }
        else if(event.equals("deviceAvailable"))
        {
            playCurMusic();
        }
    }


}
