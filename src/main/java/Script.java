/*
 * Loads scene and global event scripts from packed binary resources and runs their events once per
 * game cycle. loadScript reads one scene entry from the scene package, and loadGlobalScript reads
 * the global file. Both go through loadScriptDat, which fills the tmp fields; the callers then
 * move that data into the scene or global fields, and freeTemp clears the tmp fields. runScript
 * first waits out Event.waitTime and Event.rankEndTime, then gives scene events and global events
 * a turn. curEvent and curGEvent record which alive event holds control, so that the other set is
 * skipped.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

//命令实行器
public final class Script {
//---------------------------------------
//方法
    //命令列处理，每周期实行一次
    public static void runScript(){

            // Each pending wait consumes one whole call, so a waitTime of 3 skips three calls
            // before any event runs again.
            if(Event.waitTime>0)
            {
                Event.waitTime--;
                return;
            }

            if(Event.rankEndTime>0)
            {
                // rankEndTime counts down only while the sprite at Engine.spriteIndex is in
                // ST_STOP, and every call in this branch returns, so no event runs until it
                // reaches zero.
                if(Engine.sprite[Engine.spriteIndex].curStates==Sprite.ST_STOP)
                {
                    Event.rankEndTime--;
                }
                return ;
            }

            // curGEvent still holds the result of the previous global pass, so a global event that
            // was alive then keeps scene events from running now.
            if(curGEvent==-1)
                runRankScript();

            // Order matters here: runRankScript has just reset and set curEvent, so global events
            // run only when no scene event is alive.
            if(curEvent==-1)
                runGlobalScript();
    }

    //执行等级事件
    private static void runRankScript()
    {
       // The first alive event in eventIndex order takes sole control for this cycle; if none is
       // alive, every indexed event gets a run() call. A scene with no trigger events, or whose
       // entry was missing, has no index and runs none.
       curEvent = -1;
        if(eventIndex==null)
            return;
        for(int i=0;i<eventIndex.length;i++)
        {
            if(events[eventIndex[i]].eventIsAlive)
            {
                // curEvent stores the position within eventIndex, not the event's position in
                // events.
                curEvent = i;
                break;
            }
        }
        if(curEvent==-1)
        {
            for(int i=0;i<eventIndex.length;i++)
                events[eventIndex[i]].run();
        }
        else
            events[eventIndex[curEvent]].run();
    }

    //执行全局事件
    private static void runGlobalScript(){
        // With bigGameRank at zero, global events are skipped entirely.
        if(Engine.bigGameRank==0)
            return;

        if(gEvents==null || gEventIndex==null)
            return;

        curGEvent = -1;
        for(int i=0;i<gEventIndex.length;i++)
        {
            if(gEvents[gEventIndex[i]].eventIsAlive)
            {
                curGEvent = i;
                break;
            }
        }
        if(curGEvent==-1)
        {
            for(int i=0;i<gEventIndex.length;i++)
                gEvents[gEventIndex[i]].run();
        }
        else
            gEvents[gEventIndex[curGEvent]].run();
    }
    //执行初始化事件
    public static boolean runInitEvent() {
        // With no init event in the loaded script this returns true at once; otherwise the result
        // comes from that event's own runInitEvent.
        if(initEventIndex==-1)
            return true;
        return events[initEventIndex].runInitEvent();
    }
    public static void loadRes()
    {
        // Each resData row holds a type code in element 0, followed by shorts that are passed on
        // as decimal strings. A row {'L', 3, 7} loads images and sprite data for the names "3" and
        // "7", and rows with other codes are skipped. Every row needs at least the code element,
        // or the array length becomes negative.
        for(int i=0;i<resData.length;i++)
        {
            int len = resData[i].length-1;
            String[] temp = new String[len];

            for(int j=0;j<len;j++)
            {
                temp[j] = "" + resData[i][j+1];
            }

            switch(resData[i][0])
            {
            case 'L' :Tools.loadImages(Tools.D_SPRITE,temp);Data.loadSpriteData(temp);break;
            }
        }
    }
//---------------------------------------
    public static void initScriptVar()
    {
       for(int i=0;i<Variable.scriptVar.length;i++)
       {
           Variable.scriptVar[i] = 0;
       }
    }
//=======================================
//重要数据
    //自定义事件
    static int initEventIndex = -1,curEvent = -1,curGEvent = -1;
    /**
     * These hold positions of trigger and battle events within events or gEvents; byte storage
     * limits the positions to 127.
     */
    static byte[] eventIndex,bEventIndex,gEventIndex;
    static Event[] events,gEvents;
    static String[] exp,gExp;
    static int[] bInt,gBInt;
    static short[][] array,gArray;
    static boolean isUserCtrl = true;//用户是否可控制主角（默认为可控制）

    static byte[] curBattleEvent;
    static short[][] resData;
    static short[] tmpDat1;
    static short[][] tmpDat2;
    /**
     * The tmp fields keep what loadScriptDat has just read until the caller moves it to scene or
     * global fields.
     */
    static Event[] tmpEvent;
    static byte[] tmpIndex;
    static String[] tmpExp;static int[] tmpBInt;static short[][] tmpArray;

    //释放脚本
    public static void free()
    {
       // Only the scene event list and its index are dropped; the scene text, integer and array
       // tables and all global data stay referenced.
       freeTemp();
       eventIndex =  null;
       events = null;
    }

    //读脚本 r:档案名索引
    public static void loadScript(int r)throws Exception
    {
            isUserCtrl = true;
            eventIndex =  null;
            initEventIndex = -1;
            // r is looked up as a decimal entry name, and reading continues from the same stream.
            // A result of -1 returns with eventIndex null and initEventIndex -1, so no scene event
            // runs.
            DataInputStream dis = Tools.openFile("/scene/sPackage.dat");
            int fileLen = Data.searchFile(dis,""+r);
            if(fileLen==-1)
            {
                dis.close();
                return ;
            }
            // Resource table: a byte row count, then for each row a byte length and that many
            // shorts, consumed later by loadRes.
            byte resLen = dis.readByte();
            resData = new short[resLen][];
            for(int i=0;i<resLen;i++)
            {
                byte tmpLen = dis.readByte();
                resData[i] = new short[tmpLen];
                for(int j=0;j<tmpLen;j++)
                {
                    resData[i][j] = dis.readShort();
                }
            }
            // A scene entry always carries all three optional sections.
            loadScriptDat(dis,true,true,true);
            eventIndex = tmpIndex;
            exp = tmpExp;bInt = tmpBInt;array = tmpArray;
            // The first section initialises the map and the second sets up sprites; both run
            // before the events are finalised.
            Engine.map.init(tmpDat1);
            Engine.initSprite(tmpDat2);
            events = tmpEvent;
            for(int i=0;i<events.length;i++)
            {
                // Scene events are tagged DT_0 (global ones get DT_1) before endInit runs.
                events[i].dataType = Event.DT_0;
                events[i].endInit();
            }
            dis.close();
            freeTemp();
    }

        //读全局脚本
    public static void loadGlobalScript()throws Exception
    {
        DataInputStream dis = Tools.openFile("/scene/global.dat");
        // A missing global file leaves every global field as it was.
        if(dis==null)
        {
            return ;
        }
            // Three header bytes decide which optional sections follow; only the value 1 means
            // present.
            boolean hasProp = dis.readByte()==1;boolean hasDat = dis.readByte()==1;boolean hasEvent = dis.readByte()==1;
            loadScriptDat(dis,hasProp,hasDat,hasEvent);
            gExp = tmpExp;gBInt = tmpBInt;gArray = tmpArray;

            if(hasProp)
            {
                // In the global file the first section initialises game properties instead of a
                // map.
                Engine.initGame(tmpDat1);
            }

            if(hasDat)
            {
                int len = tmpDat2.length;
                String[] names = new String[len];
                short[] levels = new short[len];

                for(int i=0;i<len;i++)
                {
                    // Each row of the second section supplies a text reference and an integer
                    // reference, resolved through the global text and integer tables.
                    names[i] = Variable.getString(tmpDat2[i][0],gExp);
                    levels[i] =(short)Variable.getInt(tmpDat2[i][1],gExp,gBInt);
                }
            }

            if(hasEvent)
            {
                gEvents = tmpEvent;
                for(int i=0;i<gEvents.length;i++)
                {
                    gEvents[i].dataType = Event.DT_1;
                    gEvents[i].endInit();
                }
                // gEventIndex stays null when the global file has no trigger events, and
                // runGlobalScript then has none to run.
                gEventIndex = tmpIndex;
            }
            dis.close();
            freeTemp();
    }

    //释放临时数据
    private static void freeTemp()
    {
            tmpDat1 = null;tmpDat2 = null;
            tmpEvent = null;tmpIndex = null;
            tmpExp = null;tmpBInt = null;tmpArray = null;
    }

    //读取脚本数据
    private static void loadScriptDat(DataInputStream dis,boolean hasDat1,boolean hasDat2,boolean hasEvent)throws Exception
    {
            // All counts and lengths are signed big-endian shorts, so a value above 32767 reads as
            // negative and the array creation throws.
            if(hasDat1)
            {
                //属性数据
                int len = dis.readShort();
                tmpDat1 = new short[len];
                for(int i=0;i<len;i++)
                    tmpDat1[i] = dis.readShort();
            }
            if(hasDat2)
            {
                int len = dis.readShort();
                tmpDat2 = new short[len][];
                for(int i=0;i<tmpDat2.length;i++)
                {
                    len = dis.readShort();
                    tmpDat2[i] = new short[len];
                    for(int j=0;j<tmpDat2[i].length;j++)
                        tmpDat2[i][j] = dis.readShort();
                }
            }
            if(hasEvent)
            {
                //事件
                int len = dis.readShort();
                Vector v = new Vector();
                Vector vBattle = new Vector();
                tmpEvent = new Event[len];
                for(int i=0;i<len;i++)
                {
                    tmpEvent[i] = new Event();
                    int tLen = dis.readShort();
                    tmpEvent[i].prop = new short[tLen];
                    for(int j=0;j<tLen;j++)
                    {
                        tmpEvent[i].prop[j] = dis.readShort();
                    }
                    //事件命令
                    int orderLen = dis.readShort();
                    short[][] orders = new short[orderLen][];
                    for(int j=0;j<orderLen;j++)
                    {
                        int pLen = dis.readShort();

                        //命令参数
                        orders[j] = new short[pLen];
                        for(int k=0;k<pLen;k++)
                            orders[j][k] = dis.readShort();
                    }
                    tmpEvent[i].init(orders);
                    //按事件性质分类
                    switch(tmpEvent[i].getInt(tmpEvent[i].prop[0]))
                    {
                        case 0:// 初始化事件 事件性质 = 0
                               initEventIndex = i;break;
                        case 1:// 触发事件 事件性质 = 1
                        case 3:// 触发事件 事件性质 = 3
                            // Positions are kept as strings and parsed back into bytes, so a
                            // position above 127 makes Byte.parseByte throw.
                            v.addElement(""+i);break;
                        case 2:// 战斗 事件性质 = 2
                            vBattle.addElement(""+i);
                        default: break;
                    }
                }
                // With no trigger events tmpIndex is not assigned and stays null from the last
                // freeTemp.
                if(!v.isEmpty())
                {
                    tmpIndex = new byte[v.size()];
                    for(int i=0;i<tmpIndex.length;i++)
                        tmpIndex[i] = Byte.parseByte(v.elementAt(i).toString());
                }
                if(!vBattle.isEmpty())
                {
                    // bEventIndex is assigned directly, not through a tmp field, and keeps its
                    // previous value when no battle events are read.
                    bEventIndex = new byte[vBattle.size()];
                    for(int i=0;i<bEventIndex.length;i++)
                        bEventIndex[i] = Byte.parseByte(vBattle.elementAt(i).toString());
                }
            }

            //文本
            int len = dis.readShort();
            // Texts, integers and arrays are always read, whatever the flags. Texts come as a
            // short byte length plus UTF-8 bytes, integers as 4-byte ints, and arrays as a short
            // length plus shorts.
            tmpExp = new String[len];
            for(int i=0;i<len;i++)
            {
                int bLen = dis.readShort();
                byte[] buff = new byte[bLen];
                dis.readFully(buff);
                tmpExp[i] = new String(buff,"UTF-8");
            }

            //整数
            len = dis.readShort();
            tmpBInt = new int[len];
            for(int i=0;i<len;i++)
            {
                tmpBInt[i] = dis.readInt();
            }

            //数组
            len = dis.readShort();
            tmpArray = new short[len][];
            for(int i=0;i<len;i++)
            {
                int aLen = dis.readShort();
                tmpArray[i] = new short[aLen];
                for(int j=0;j<aLen;j++)
                    tmpArray[i][j] = dis.readShort();
            }
    }
//=======================================

    static String loadTxt(String name)
    {
        // The path is resolved through the String class, so names must be absolute. A missing
        // resource gives a null stream, whose read throws inside the try, and the method then
        // returns null.
        InputStream is = "".getClass().getResourceAsStream(name);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();//字节输出流
        DataOutputStream dos=new DataOutputStream(baos);
        String strReturn=null;//导出的流

        byte[] buffer=new byte[2048];
        int len=0;
        try{
                // Copies 2048-byte chunks until read signals the end of the stream.
                while((len=is.read(buffer))>0){
                    dos.write(buffer,0,len);
                }
                // Decoding all bytes at once keeps multi-byte UTF-8 characters intact even when
                // they were split across chunks.
                strReturn=new String(baos.toByteArray() , "UTF-8");
                is.close();
                dos.close();
                baos.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }


        return strReturn;
    }
}
