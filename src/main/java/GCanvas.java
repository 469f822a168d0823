/*
 * Runs the game's single full-screen Canvas. Every frame, paint dispatches on the static
 * gameStatus to a drawing routine, and keyPressed hands each key to the handler for that same
 * status. Screen changes go through setST, which records lastStatus and resets the shared index
 * counter that most states use as a frame timer or cursor. On top of any state, paint adds a modal
 * system layer (notices, dialogue, scrolling text, choices) chosen by systemEvent, which also
 * takes keys while it is active, plus a tutorial banner and a pending score upload driven through
 * MBoxClient. Payment results arrive through sendSucess and sendfail, which apply rewards and
 * return to a screen picked from lastStatus.
 */
import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.ResponseInfo;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Almost all state is static and other code reaches it through GCanvas.me or static calls, so
 * constructing a second instance repoints me and shares every static field with the first. The
 * canvas is also the InfoListener given to MBoxClient, so MBoxClient results come back through
 * notify.
 */
public final class GCanvas
        extends Canvas implements InfoListener {
    /**
     * When true, the constructor skips creating msg and the menu's right soft key does nothing.
     * ST_PP and ST_REBORN call msg directly, so they must not be entered in that mode.
     */
    static boolean isFree = false;
    static boolean isNewGame;
    public final static int SCREEN_WIDTH = 240;
    public final static int SCREEN_HEIGHT = 320;
    protected final static Font FONT_SMALL = Font.getFont(
            Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    protected final static Font FONT_MEDIUM = Font.getFont(
            Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    protected final static Font FONT_LARGE = Font.getFont(
            Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    /**
     * Line height and the width of one full-width character in the small font. The notice,
     * text-area and talk layouts treat every character as this fixed width, for example strWidth *
     * TA_MAX for one text-area line.
     */
    public static int strHeight = FONT_SMALL.getHeight();
    public static int strWidth = FONT_SMALL.charWidth('字');
    /**
     * Arrow, soft-key and centre-key codes are compared with the device's raw keyCode values.
     * getKey folds the number keys 2, 4, 5, 6 and 8 onto the arrow and OK codes.
     */
    public final static int KEY_UP = -1;
    public final static int KEY_DOWN = -2;
    public final static int KEY_LEFT = -3;
    public final static int KEY_RIGHT = -4;
    public final static int KEY_LS = -21;
    public final static int KEY_RS = -22;
    public final static int KEY_OK = -5;
    public final static int KEY_BACK = -11;
    /**
     * The number-key codes are the character codes of '0' to '9', the same values as the MIDP
     * Canvas.KEY_NUM constants. KEY_STAR and KEY_POUND likewise match '*' and '#'.
     */
    public final static byte KEY_0 = 48;
    public final static byte KEY_1 = 49;
    public final static byte KEY_2 = 50;
    public final static byte KEY_3 = 51;
    public final static byte KEY_4 = 52;
    public final static byte KEY_5 = 53;
    public final static byte KEY_6 = 54;
    public final static byte KEY_7 = 55;
    public final static byte KEY_8 = 56;
    public final static byte KEY_9 = 57;
    public final static byte KEY_STAR = 42;
    public final static byte KEY_POUND = 35;
    /**
     * States below zero are the start-up screens shown before loading. showNotify and hideNotify
     * test gameStatus > 0, so these states are not turned into a pause.
     */
    protected final static byte ST_M = -5;
    protected final static byte ST_SP = -4;
    protected final static byte ST_CP = -3;
    protected final static byte ST_ISSOUND = -2;
    protected final static byte ST_LOADOPEN = -1;
    protected final static byte ST_LOAD = 1;
    protected final static byte ST_MENU = 2;
    protected final static byte ST_MIDMENU = 3;
    protected final static byte ST_SETUP = 4;
    protected final static byte ST_HELP = 5;
    protected final static byte ST_ABOUT = 6;
    protected final static byte ST_PLAY = 7;
    protected final static byte ST_OVER = 8;
    protected final static byte ST_PAUSE = 9;
    protected final static byte ST_CHOOSE = 11;
    protected final static byte ST_SAVE = 12;
    protected final static byte ST_START_EFFECT = 13;
    protected final static byte ST_PASS_EFFECT = 14;
    protected final static byte ST_READY = 15;
    protected final static byte ST_PASS_GAME = 16;
    protected final static byte ST_QUIT = 17;
    protected final static byte ST_REBORN = 24;
    protected final static byte ST_READ = 27;
    protected final static byte ST_SYSTEM = 29;
    protected final static byte ST_PROPERTY = 31;
    protected final static byte ST_ITEM = 32;
    protected final static byte ST_SKILL = 33;
    protected final static byte ST_ITEMUSE = 34;
    protected final static byte ST_MAP = 35;
    protected final static byte ST_EQUIPMENT = 36;
    protected final static byte ST_EQUREPLACE = 37;
    protected final static byte ST_ACHIEVE = 38;
    protected final static byte ST_UPDATE = 40;
    protected final static byte ST_SKILLUSE = 41;
    protected final static byte ST_ITEMINFO = 42;
    protected final static byte ST_BOX = 43;
    protected final static byte ST_EQURACTICE = 44;
    protected final static byte ST_BOXUPGRADE = 45;
    protected final static byte ST_BOXUSE = 46;
    protected final static byte ST_ISDROP = 47;
    protected final static byte ST_SKILLUPDATE = 48;
    protected final static byte ST_MINIMAP = 49;
    protected final static byte ST_GETACH = 50;
    protected final static byte ST_INFOFORM = 51;
    protected final static byte ST_SELL = 52;
    protected final static byte ST_BUY = 53;
    protected final static byte ST_BUYSURE = 54;
    protected final static byte ST_CONSELL = 55;
    protected final static byte ST_ISSTART = 56;
    protected final static byte ST_SELLSURE = 58;
    protected final static byte ST_SHOP = 59;
    protected final static byte ST_SMSSHOP = 60;
    protected final static byte ST_MATERIALEX = 61;
    protected final static byte ST_INTOSTORE = 62;
    protected final static byte ST_OUTFROMSTORE = 63;
    protected final static byte ST_HEROSELECT = 64;
    protected final static byte ST_BATTLERESULT = 65;
    protected final static byte ST_DEADSELECT = 66;
    protected final static byte ST_INFOFORM1 = 67;
    protected final static byte ST_STARTLOAD = 68;
    protected final static byte ST_GEM = 69;
    protected final static byte ST_PP = 99;
    protected final static byte ST_MAKE = 100;

    /**
     * gameStatus selects both the paint branch and the key handler. lastStatus holds the previous
     * value written by setST, and sendSucess and sendfail use it to pick a return screen.
     */
    static byte gameStatus = ST_SP;
    static byte lastStatus = ST_SP;
    Debug debug;
    /**动画状态计时器*/
    static int index = 0;
    /**
     * gameTime counts painted frames and drives blinking and looping animations through modulo
     * tests such as gameTime % 4.
     */
    static int gameTime = 0;
    Engine engine;
    static GCanvas me;
    Message msg;
    /**
     * g2 is the Graphics that every drawing routine uses. paint points it at the frame's Graphics
     * unless useBuff is set; in that case it stays the off-screen buffer's Graphics created in the
     * static block.
     */
    static Image gameBuff;
    static Graphics g2;

    /**构造函数*/
    public GCanvas() {
        // me is assigned before Engine and Sound are constructed. Initial creates mbox, which
        // drawQQCenter and the menu use. Debug is created last because it takes the engine.
        this.setFullScreenMode(true);
        me = this;
        engine = new Engine();
        new Sound();
     if (!isFree) {
        msg = new Message();
     }
        Initial();
        debug = new Debug(engine);
        debug.more[2] = true;
    }

    static boolean useBuff = false;
    /**
     * keyPressed is true from a key press that reaches the state handlers until the next release.
     * confirmKey is raised only for OK (or 5) and the left soft key; setST and pauseCtrl clear it
     * so the new screen does not read a held key again.
     */
    static boolean keyPressed;
    public static boolean confirmKey = false;
    Image logo;

    /**系统绘图引擎*/
    protected void paint(Graphics g) {
        // drawQQCenter runs before anything else, so an armed score upload advances one step per
        // frame whatever the state.
        drawQQCenter();
        if (!useBuff) {
            g2 = g;
        }
        // The clip is reset to the whole 240x320 screen each frame, so a clip left over from the
        // previous frame cannot hide this one.
        g2.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        // In debug mode only the debug overlay is drawn. The timers, game logic and state drawing
        // below do not run.
        if (Debug.isDebug) {
            debug.paint(g2, Map.setOffX, Map.setOffY, 30000);
            Tools.drawAll(g2);
            return;
        }
        debug.screenPrint(Map.setOffX, Map.setOffY, 30000);
        GMIDlet.runSleepTime();
        g2.setFont(FONT_SMALL);
        // Both counters advance once per painted frame, including frames spent in menus or paused.
        gameTime++;
        Engine.totalFinishTime++;
        Engine.drawScreenFlash();
        // The tutorial banner, and the system layer further down, are left out while paused, so
        // the pause screen is drawn alone.
        if (gameStatus != GCanvas.ST_PAUSE) {
            drawTeach();
        }
        // Branches that begin with drawCleanScreen fill g2 directly, so that fill lies under
        // everything Tools.drawAll puts on g2 at the end of the frame.
        switch (gameStatus) {
            case GCanvas.ST_SP:
                drawLogo(g2, gameStatus);
                break;
            case GCanvas.ST_M:
                drawLogo(g2, gameStatus);
                break;
            case ST_CP:
                drawLogo(g2, gameStatus);
                break;
            case ST_REBORN:
            case ST_PP:
                msg.paint(Map.setOffX, Map.setOffY, 12000);
                break;
            case ST_MENU:
                drawCleanScreen(g2, 0);
                menuDraw(g2);
                break;
            case ST_LOADOPEN:
                drawCleanScreen(g2, 0);
                drawLoad(Map.setOffX, Map.setOffY);
                break;
            case ST_LOAD:
                drawCleanScreen(g2, 0);
                drawLoad(Map.setOffX, Map.setOffY);
                break;
            case ST_SETUP:
                UI.setupDraw();
                break;
            case ST_PLAY:
                // The game loop runs at least once per frame. While Event.isSkiping is set (key 0
                // during a skippable event), it keeps running without drawing, so the whole
                // skipped stretch is processed inside one paint call.
                do {
                    engine.runGame();
                } while (Event.isSkiping);
                engine.drawGame(g2);
                break;
            case ST_OVER:
                drawCleanScreen(g2, 0);
                drawOver(Map.setOffX, Map.setOffY);
                break;

            case ST_ABOUT:
                UI.aboutDraw();
                break;
            case ST_MIDMENU:
                UI.midMenuDraw();
                break;
            case ST_PAUSE:
                pauseDraw(g2);
                break;
            case ST_HELP:
                UI.helpDraw();
                break;

            case ST_STARTLOAD:
                drawCleanScreen(g2, 0);
                drawStartLoad(Map.setOffX, Map.setOffY);
                break;
            case ST_START_EFFECT:
                engine.moveSprite();
                engine.drawGame(g2);
                drawStartEffect();
                break;
            case ST_PASS_EFFECT:
                drawPassEffect(g2);
                break;
            case ST_PASS_GAME:
                drawCleanScreen(g2, 0);
                drawPassGame();
                break;
            case ST_READY:
                // drawReady runs before drawGame and switches to ST_PLAY on the third frame.
                drawReady(g2);
                engine.drawGame(g2);
                break;
            case ST_QUIT:
                drawCleanScreen(g2, 0);
                drawQiut(Map.setOffX, Map.setOffY);
                break;
            case ST_CHOOSE:
                UI.chooseDraw(0);
                break;
            case ST_SAVE:
            case ST_READ:
                UI.recordDraw(0);
                break;
            case ST_ISSOUND:
                isSoundDraw(g2);
                break;
            case ST_ACHIEVE:
                UI.achieveDraw(0);
                break;
            case ST_BOX:
                UI.boxDraw();
                break;
            case ST_BOXUPGRADE:
                UI.boxUpgradeDraw(0);
                break;
            case ST_BOXUSE:
                UI.boxUseDraw(0);
                break;
            case ST_SKILL:
                UI.skillDraw(0);
                break;
            case ST_SYSTEM:
                UI.systemDraw(0);
                break;
            case ST_PROPERTY:
                UI.propDraw(0);
                break;
            case ST_ITEM:
                UI.itemDraw(0);
                break;
            case ST_ITEMUSE:
                UI.useItemDraw(0);
                break;
            case ST_ITEMINFO:
                UI.itemInfoDraw(0);
                break;
            case ST_MINIMAP:
                UI.miniMapDraw();
                break;
            case ST_SELL:
                UI.sellDraw(0);
                break;
            case ST_BUY:
                UI.buyDraw(0);
                break;
            case ST_BUYSURE:
                UI.buySureDraw(0);
                break;
            case ST_SELLSURE:
                UI.sellSureDraw(0);
                break;
            case ST_SHOP:
                UI.shopDraw(0);
                break;
            case ST_SMSSHOP:
                UI.smsShopDraw(0);
                break;
            case ST_INTOSTORE:
                UI.intoStoreDraw();
                break;
            case ST_OUTFROMSTORE:
                UI.outFromStoreDraw();
                break;
            case ST_CONSELL:
                UI.conSellDraw(0);
                break;
            case ST_EQUREPLACE:
                UI.equipReplaceDraw(0);
                break;
            case ST_ISSTART:
                UI.isStartDraw(0);
                break;
            case ST_UPDATE:
                engine.drawGame(g2);
                UI.updateDraw();
                break;
            case ST_SKILLUPDATE:
                UI.skillUpdateDraw(0);
                break;
            case ST_EQURACTICE:
                UI.equipRacticeDraw(0);
                break;
            case ST_MATERIALEX:
                UI.materialExDraw(0);
                break;
            case ST_ISDROP:
                UI.isDropDraw(0);
                break;
            case ST_HEROSELECT:
                Effect.drawEffect();
                UI.heroSelectDraw(0);
                break;
            case ST_BATTLERESULT:
                UI.battleResultDraw(0);
                break;
            case ST_DEADSELECT:
                engine.drawGame(g2);
                UI.deadDraw(10000);
                break;
            case ST_GETACH:
                engine.drawGame(g2);
                UI.getAchDraw(12000);
                break;
            case ST_GEM:
                UI.gemDraw(10000);
                break;
            case ST_INFOFORM:
                engine.drawGame(g2);
                UI.infoFormDraw(12000);
                break;
            case ST_INFOFORM1:
                UI.smsShopDraw(0);
                UI.infoFormDraw(10000);
                break;
            // ST_MOREGAME is declared further down with the value 115. Its key handler is
            // moreGameCtrl in keyPressed.
            case ST_MOREGAME:
                moreGameDraw(g2, Map.setOffX, Map.setOffY);
                break;
        }
        // The system layer is added after the state's own drawing. systemEventDraw draws nothing
        // when systemEvent is SYS_NULL.
        if (gameStatus != GCanvas.ST_PAUSE) {
            systemEventDraw();
        }
        // Tools.drawAll runs after every add call of the frame, including the system layer and the
        // tutorial banner. With useBuff set, the finished buffer is then copied to the real
        // Graphics.
        Tools.drawAll(g2);
        if (useBuff) {
            g.drawImage(gameBuff, 0, 0, 0);
        }
    }

    /**按键转换*/
    public static int getKey(int key) {
        // Maps the keypad's 2, 4, 5, 6 and 8 onto the arrow and OK codes, so a handler needs to
        // test only one code per direction. Any other code comes back unchanged, for example KEY_0
        // (48) or KEY_LS (-21).
        switch (key) {
            case KEY_OK:
            case KEY_5:
                return KEY_OK;
            case KEY_RIGHT:
            case KEY_6:
                return KEY_RIGHT;
            case KEY_LEFT:
            case KEY_4:
                return KEY_LEFT;
            case KEY_UP:
            case KEY_2:
                return KEY_UP;
            case KEY_DOWN:
            case KEY_8:
                return KEY_DOWN;
        }
        return key;
    }

    /**
     * keyValue keeps the raw code for the tutorial. While a tutorial step waits for a key, any
     * other raw code is dropped here unless the game is paused, so the player can only press the
     * key the step names. The step itself advances later, in drawTeach through checkPressKey.
     */
    public void keyPressed(int keyCode) {
        keyValue = keyCode;
        if (isTeach) {
            if (teachData[teachStep][0] == TO_KEY) {
                if (keyValue != teachData[teachStep][1]) {
                    if (gameStatus != GCanvas.ST_PAUSE) {
                        return;
                    }
                }
            }
        }
        // From here on the mapped code is used. The tutorial test above and debug.ctrl use the raw
        // one.
        int key = getKey(keyCode);
        if (Debug.isDebug) {
            debug.ctrl(keyCode);
            return;
        }
        // While paused, only pauseCtrl sees keys. No state handler or system layer reacts until
        // the right soft key resumes.
        if (gameStatus == ST_PAUSE) {
            pauseCtrl(key);
            return;
        }
        // Key 0 during a skippable event starts the skip loop in paint. It also clears any system
        // notice or question, so neither waits for input during the skip.
        if (Event.canSkip) //快速跳过
        {
            if (key == KEY_0) {
                System.out.println("skip");
                Event.isSkiping = true;
                systemEvent = 0; //干掉系统文本和询问
                return;
            }
        }
        // Every active system event takes the key, including SYS_LOADRES, which has no handler.
        // The underlying state receives nothing until systemEvent returns to SYS_NULL.
        if (systemEventCtrl(key)) {
            return;
        } //处理系统文本和询问
        if (key == KEY_OK || key == KEY_LS) {
            confirmKey = true;
        }
        keyPressed = true;
        // Each status gets the mapped key. Statuses missing from this switch, such as the logo,
        // loading and effect states, ignore input.
        switch (gameStatus) {
            case ST_ISSOUND:
                isSoundCtrl(key);
                break;
            case ST_MENU:
                menuCtrl(key);
                break;
            case ST_MIDMENU:
                UI.midMenuCtrl(key);
                break;
            case ST_PLAY:
                engine.ctrlPlay(key);
                break;
            // In ST_OVER any key leaves for the menu through sourceManager type 11.
            case ST_OVER:
                Engine.me.sourceManager((byte) 11, ST_MENU);
                break;
            case ST_SETUP:
                UI.setupCtrl(key);
                break;
            case ST_HELP:
                UI.helpCtrl(key);
                break;
            case ST_ABOUT:
                UI.aboutCtrl(key);
                break;
            case ST_CHOOSE:
                UI.chooseCtrl(key);
                break;
            case ST_SAVE:
                UI.recordCtrl(key, true);
                break;
            case ST_READ:
                UI.recordCtrl(key, false);
                break;
            case ST_SYSTEM:
                UI.systemCtrl(key);
                break;
            case ST_QUIT:
                quitCtrl(key);
                break;
            case ST_ACHIEVE:
                UI.achieveCtrl(key);
                break;
            case ST_PROPERTY:
                UI.propCtrl(key);
                break;
            case ST_ITEM:
                UI.itemCtrl(key);
                break;
            case ST_SKILL:
                UI.skillCtrlNew(key);
                break;
            case ST_ITEMUSE:
                UI.useItemCtrl(key);
                break;
            case ST_BOXUPGRADE:
                UI.boxUpgradeCtrl(key);
                break;
            case ST_BOXUSE:
                UI.boxUseCtrl(key);
                break;
            case ST_ITEMINFO:
                UI.itemInfoCtrl(key);
                break;
            case ST_MINIMAP:
                UI.miniMapCtrl(key);
                break;
            case ST_SELL:
                UI.sellCtrl(key);
                break;
            case ST_SELLSURE:
                UI.sellSureCtrl(key);
                break;
            case ST_CONSELL:
                UI.conSellCtrl(key);
                break;
            case ST_SHOP:
                UI.shopCtrl(key);
                break;
            case ST_SMSSHOP:
                UI.smsShopCtrl(key);
                break;
            case ST_BUY:
                UI.buyCtrl(key);
                break;
            case ST_BOX:
                UI.boxCtrl(key);
                break;
            case ST_EQUREPLACE:
                UI.equipReplaceCtrl(key);
                break;
            case ST_ISSTART:
                UI.isStartCtrl(key);
                break;
            case ST_BUYSURE:
                UI.buySureCtrl(key);
                break;
            case ST_UPDATE:
                UI.updateCtrl(key);
                break;
            case ST_SKILLUPDATE:
                UI.skillUpdateCtrl(key);
                break;
            case ST_EQURACTICE:
                UI.equipRacticeCtrl(key);
                break;
            case ST_MATERIALEX:
                UI.materialExCtrl(key);
                break;
            case ST_INTOSTORE:
                UI.intoStoreCtrl(key);
                break;
            case ST_OUTFROMSTORE:
                UI.outFromStoreCtrl(key);
                break;
            case ST_HEROSELECT:
                UI.heroSelectCtrl(key);
                break;
            case ST_BATTLERESULT:
                UI.battleResultCtrl(key);
                break;
            case ST_DEADSELECT:
                UI.deadCtrl(key);
                break;
            case ST_GETACH:
                UI.getAchCtrl(key);
                break;
            case ST_ISDROP:
                UI.isDropCtrl(key);
                break;
            case ST_GEM:
                UI.gemCtrl(key);
                break;
            case ST_INFOFORM:
                UI.infoFormCtrl(key);
                break;
            case ST_INFOFORM1:
                UI.infoFormCtrl(key);
                break;
            case ST_PP:
                msg.ctrl(key);
                break;
            case ST_MOREGAME:
                moreGameCtrl(key);
                break;
        }
    }

    /**
     * Release clears keyValue, so a tutorial step only sees a key if a paint runs drawTeach while
     * that key is still down. The release also clears the key's bit from keys. Only ST_PLAY
     * forwards the raw code to the engine.
     */
    public void keyReleased(int keyCode) {
        keyValue = 0;
        int key = getKey(keyCode);
        release(key);
        debug.ctrlReleased(keyCode);
        keyPressed = false;
        confirmKey = false;
        switch (gameStatus) {
            case ST_PLAY:
                engine.ctrlReleased(keyCode);
                break;
        }
        UI.helpCtrlRelease();
    }

    /**
     * Every state change should go through here. It zeroes the shared index counter, which the new
     * state uses as its frame timer or cursor. It keeps the outgoing state in lastStatus for the
     * payment callbacks and drops confirmKey and the UI list offset. Two calls in a row leave
     * lastStatus at the middle state.
     */
    public static void setST(byte st) {
        index = 0;
        lastStatus = gameStatus;
        gameStatus = st;
        confirmKey = false;
        UI.strListOff = 0;
    }

    /**绘出logo*/
    private void drawLogo(Graphics g, int type) {
        // The background colour follows gameStatus: white only for ST_SP, black otherwise. ST_M
        // also reaches this method but has no case below, so it shows just the black screen.
        if(gameStatus == ST_SP){
          drawCleanScreen(g, 0xFFFFFF);
        }else{
         drawCleanScreen(g, 0);
        }
        switch (type) {
            case ST_SP:
                // Each logo image is loaded lazily once and dropped when its screen ends, so the
                // next case loads its own file into the same field.
                if(logo == null){
                  logo = Tools.createImage("/sp.png");
                }
                if(logo != null){
                  g.drawImage(logo, SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);
                }
                // Resource loading type 0 starts on the first splash frame. The splash then holds
                // for 20 frames (index 0 to 19) before moving to ST_CP.
                if(index == 0)
                  engine.sourceManager((byte) 0);
                if(++index >= 20){
                  setST(ST_CP);
                  logo = null;
                }
                break;
            case ST_CP:
                if(logo == null){
                  logo = Tools.createImage("/cp.png");
                }
                if(logo != null){
                  g.drawImage(logo, SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);
                }
                // ST_CP also lasts 20 frames, then hands over to ST_STARTLOAD, whose screen waits
                // for Engine.loadCompleted.
                index++;
                if (index >= 20) {
                    setST(ST_STARTLOAD);
                    logo = null;
                }
                break;
        }
    }

    /**
     * Question screen asking whether to turn the sound on, with confirm and cancel labels at the
     * bottom corners.
     */
    private void isSoundDraw(Graphics g) {
        drawCleanScreen(g, 0);
        Tools.addString("要打开声音吗？", Map.setOffX + SCREEN_WIDTH / 2, Map.setOffY + SCREEN_HEIGHT / 2, (byte) 4, 0xffffff, 50);
        drawYesNo("确定", "取消", 50);
    }

    /**处理声音选择*/
    private void isSoundCtrl(int key) {
        // The left soft key and OK accept sound; the right soft key first sets the volume to 0.
        // All three then start track 0 with -1 as the second argument, switch to ST_LOADOPEN and
        // start resource loading type 1. Other keys are ignored.
        switch (key) {
            case KEY_LS:
                Sound.playmusic(0, -1);
                setST(ST_LOADOPEN);
                engine.sourceManager((byte) 1);
                break;
            case KEY_OK:
                Sound.playmusic(0, -1);
                setST(ST_LOADOPEN);
                engine.sourceManager((byte) 1);
                break;
            case KEY_RS:
                Sound.setVolume(0); //声音
                Sound.volume = 0;
                Sound.playmusic(0, -1);
                setST(ST_LOADOPEN);
                engine.sourceManager((byte) 1);
                break;
        }
    }

    /**
     * Row numbers into the menu label strip, one per menu entry. menuDraw multiplies the entry at
     * the cursor by 19, the height of one row, and menuCtrl wraps the cursor by this array's
     * length.
     */
    private byte[] menuMotion = {
            0, 1, 3, 4, 5, 6};
    int nextX;
    boolean canNext;
    /**
     * Set to 0 or 1 by the first two menu entries before going on to the message step or the save
     * list, recording which of the two was picked.
     */
    static byte judge;
    protected final static byte ST_MOREGAME = 115;
    /**
     * moreGameDraw reads gamename and gameInfo with the same index. They need the same length and
     * must be filled before ST_MOREGAME is entered.
     */
    static String[] gamename;
    static String[] gameInfo;
    byte moreTimeIndex;
    /**
     * Tips for the loading screen; drawLoad picks one at random every 50 frames.
     */
    static String[] loadInfo;

    /**
     * The menu cursor is the shared index, so entering ST_MENU through setST puts it on the first
     * entry.
     */
    private void menuDraw(Graphics g) {
        Map.setOff(0, 0);

        drawMenuBG();
        Tools.addImage(8, 0, Map.setOffX + 0, Map.setOffY + 0, (byte) 0, (byte) 0, 0);
        Tools.addImage(8, 1, 63, 299, 0, menuMotion[index] * 19, 114, 19, (byte) 2, (byte) 0, 10);
        Tools.addImage(8, 4, 58 + nextX, SCREEN_HEIGHT - 19, (byte) 8, (byte) 0, 10);
        Tools.addImage(8, 4, 182 - nextX, SCREEN_HEIGHT - 19, (byte) 2, (byte) 1, 10);
        // nextX swings between -3 and 3 by one pixel per frame. From 0 it climbs to 3, canNext
        // flips and it falls to -3, then it flips back, a 12-frame cycle. The two arrows sit at 58
        // + nextX and 182 - nextX, so they move in opposite directions.
        if (nextX == 3) {
            canNext = true;
        }
        if (nextX == -3) {
            canNext = false;
        }
        if (nextX < 3 && (!canNext)) {
            nextX++;
        }
        if (nextX > -3 && canNext) {
            nextX--;
        }
        // gameTime % 4 picks one of four 19-pixel frames for the bottom-right animation.
        Tools.addImage(8, 2, Map.setOffX + SCREEN_WIDTH, Map.setOffY + SCREEN_HEIGHT,
                       0, 19 * (gameTime % 4), 55, 19,
                       (byte) 8, (byte) 0, 0);

        if (!isFree) {
        }
    }

    /**
     * UI.initFlag is called before any key is handled, whichever key it is.
     */
    private void menuCtrl(int key) {
        UI.initFlag();
        int len = menuMotion.length;
        switch (key) {
            case KEY_RS:
                if (!isFree) {
                    engine.sourceManager((byte) 2, ST_MOREGAME);
                }
                break;
            case KEY_LEFT:
                // Adding len - 1 before the modulo keeps the result non-negative. With six
                // entries, LEFT from 0 gives (0 + 6 - 1) % 6 = 5.
                index = (index + len - 1) % len;
                break;
            case KEY_RIGHT:
                index = (index + 1) % len;
                break;
            case KEY_LS:
            case KEY_OK:
                switch (index) {
                    case 0:
                                judge = 0;
                            // The message step is offered only when Message.canSendAgian(0) allows
                            // it and at least one of the two save slots has a positive
                            // saveTime[i][1]. Otherwise the save list opens in read mode.
                            if (Message.canSendAgian(0) &&
                                (Record.saveTime != null) &&
                                (Record.saveTime[0][1] > 0 || Record.saveTime[1][1] > 0)) {
                                me.msg.toSendState(0);
                            }else{
                                 setST(ST_READ);
                            }
                        break;
                    case 1:
                                judge = 1;
                            if (Message.canSendAgian(0) &&
                                (Record.saveTime != null) &&
                                (Record.saveTime[0][1] > 0 || Record.saveTime[1][1] > 0)) {
                                me.msg.toSendState(0);
                            }else{
                                setST(ST_READ);
                            }
                        break;
                    case 2:
                        setST(ST_HELP);
                        break;
                    case 3:
                        setST(ST_ABOUT);
                        break;
                    case 4: //QUIT
                        setST(ST_QUIT);
                        break;
                    case 5: 
                        GMIDlet.instance.download();
                         break;
                    case 6:
                        mbox.startMBox(1, 10);
                            break;
                    case 7:
                        mbox.startMBox(1, 12);
                        break;
       
                    case 8:
                        mbox.startMBox(1, 16);
                        break;
                    case 9:
                        mbox.startMBox(1, 20);
                        break;
                }
                break;
        }
    }

    private void drawMoreIcon() {
        byte[] motion = {
                0, 0, 0, 0, 0, 1, 2, 3};
        Tools.addImage(8, 2, 184, 319, 0, motion[gameTime % 8] * 19, 55, 19, (byte) 2, (byte) 0, 10);
    }
    
    /**绘出更多游戏*/
    public void moreGameDraw(Graphics g, int x, int y) {
     		drawCleanScreen(g, 0);
        Tools.addImage(7, index + 3, x + 32, y + 30, (byte) 0, (byte) 0, 1);
        Tools.addString(gamename[index], x + SCREEN_WIDTH / 2, y + 90, (byte) 3, 0xffffff, 1);
        // The description is cut into 10-character lines spaced 20 pixels apart. For example, a
        // 25-character text gives three lines at y + 110, 130 and 150.
        String str[] = changeString(gameInfo[index], 10);
        for (int i = 0; i < str.length; i++){
           Tools.addString(str[i], x + SCREEN_WIDTH / 2, y + 110 + i * 20, (byte) 3, 0xffffff, 1);
        }
        Tools.addImage(7, 2, x + (SCREEN_WIDTH - 160)/2, y + 30 + 165 + 10, (byte) 0, (byte) 0, 1);
        Tools.addImage(7, 1, x + 67, y + 255, (byte) 0, (byte) 0, 1);
        // The red bar is moreTimeIndex * 2 pixels wide. It is drawn for values 0 to 50, so it
        // grows to 100 pixels before the reset below moves to the next game.
        Tools.addRect(x + 70, y + 258,  moreTimeIndex*2, 3, true, (byte) 0, 0xff0000, 1);
        Tools.addImage(7, 0, x + 3 + ((gameTime % 4) < 2 ? 0 : -1), y + 220, (byte) 0, (byte) 0, 1);
        Tools.addImage(7, 0, x + (SCREEN_WIDTH - 18) + ((gameTime % 4) < 2 ? 0 : 1), y + 220, (byte) 0, (byte) 1, 1);
        moreTimeIndex++;
        // Each game stays on screen for 51 frames; then index wraps from the last entry back to 0.
        if (moreTimeIndex > 50){
            moreTimeIndex = 0;
            index = index == gamename.length - 1 ? 0 : index + 1;
        }
        drawYesNo("免费下载", "返回菜单", 1);
    }
    
    /**处理更多游戏*/
    void moreGameCtrl(int key){
      // Left and right reset the timer and step through the list with wrap-around. The left soft
      // key hands the shown index to GMIDlet.instance.download.
      switch (key) {
         case KEY_LS:
           GMIDlet.instance.download(index);
           break; 
         case KEY_RS:
           // After sourceManager type 3, index is set as the menu cursor: entry 0 when either save
           // slot has a positive saveTime[i][1], entry 1 otherwise.
           engine.sourceManager((byte) 3, ST_MENU);
              if (Record.saveTime != null &&
                      (Record.saveTime[0][1] > 0 || Record.saveTime[1][1] > 0)) {
                   index = 0;
              } else {
                   index = 1;
              }
         break;
         case KEY_RIGHT:
           moreTimeIndex = 0;
           index = index == gamename.length - 1 ? 0 : index + 1;
         break;
         case KEY_LEFT:
           moreTimeIndex = 0;
           index = index == 0 ? gamename.length - 1 : index - 1;
         break;
      }
    }
 
    /**载入画面*/
    int loadIndex;
    String help;
    static byte infoIndex;
    
    private void drawLoad(int x, int y) {
      // A new tip is picked every 50 frames. The tip is split into 11-character lines spaced 20
      // pixels apart around the screen centre.
      if(loadIndex % 50 == 0){
        infoIndex = (byte)Tools.nextInt(GCanvas.loadInfo.length-1);
      }
      help = loadInfo[infoIndex];
      String[] helpTemp = changeString(help, 11);
      for(int i=0;i<helpTemp.length;i++){
        Tools.addString(helpTemp[i], x + SCREEN_WIDTH / 2, y + SCREEN_HEIGHT / 2-20+i*20, (byte) 4, 0xffffff, 12000);
      }
      String str = "载入中";
      // (loadIndex % 8) / 2 gives 0,0,1,1,2,2,3,3, so the label gains one dot every two frames and
      // starts over after three.
      int len = (loadIndex %8)/2;
      for(int i=1;i<=len;i++)
        str = str + ".";
      Tools.addString(str, x + SCREEN_WIDTH - 80, y + SCREEN_HEIGHT, (byte) 2, 0xffffff, 12000);
      loadIndex++;
    }
    private void drawStartLoad(int x,int y){
      String str = "载入中";
      int len = (loadIndex %8)/2;
      for(int i=1;i<=len;i++)
        str = str + ".";
      Tools.addString("正在加载全局资源", x + SCREEN_WIDTH / 2, y + SCREEN_HEIGHT / 2-15, (byte) 4, 0xffffff, 12000);  
       Tools.addString("请耐心等待！", x + SCREEN_WIDTH / 2, y + SCREEN_HEIGHT / 2+15, (byte) 4, 0xffffff, 12000);
      Tools.addString(str, x + SCREEN_WIDTH - 80, y + SCREEN_HEIGHT, (byte) 2, 0xffffff, 12000);
      loadIndex++;
      // Polled every frame until Engine.loadCompleted is set. Then the volume is set to 0, track 0
      // starts, and the flow joins the one isSoundCtrl uses: ST_LOADOPEN plus loading type 1.
      if (Engine.loadCompleted) {
         Sound.setVolume(0); //声音
         Sound.volume = 0;
         Sound.playmusic(0, -1);
         setST(ST_LOADOPEN);
         engine.sourceManager((byte) 1);
      }
    }
    /**准备画面*/
    private void drawReady(Graphics g) {
        // The map name is requested only on the first frame. When index reaches 3, on the third
        // frame, the game starts.
        if(index == 0){
          Engine.map.showMapName();
        }
        if (++index >= 3) {
            setST(ST_PLAY);
        }
    }

    /**通关画面*/
    private void drawPassGame() {
        Map.setOff(0, 0);

        drawMenuBG();
        String[] str = new String[3];
        str[0] = "辛苦了";
        str[1] = "敬请期待下一部";
        str[2] = "感谢使用！";
        for (int i = 0; i < str.length; i++) {
            Tools.addString(str[i], SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - 30 + i * 20, (byte) 4, 0xFFFFFF, 20);
        }
        // The closing screen lasts 30 frames before sourceManager type 5 returns to the menu.
        index++;
        if (index >= 30) {
            Engine.me.sourceManager((byte) 5, GCanvas.ST_MENU);
        }
    }

    byte drawOverIndex = 0;
    static boolean quitFlag;

    /**
     * Only draws; any key in ST_OVER is handled in keyPressed. The hint flashes white on every
     * third frame through gameTime % 3.
     */
    private void drawOver(int x, int y) {
        drawMenuBG();
        short sx = 80, sy = 148;
        Tools.addImage(16, 50, x + SCREEN_WIDTH / 2, Map.setOffY + SCREEN_HEIGHT / 2 - 36, (byte) 6, (byte) 0, 10000);
        Tools.addImage(16, 50, x + SCREEN_WIDTH / 2, Map.setOffY + SCREEN_HEIGHT / 2 - 36, (byte) 0, (byte) 1, 10000);
        Tools.addString("游戏失败", x + SCREEN_WIDTH / 2, y + sy + 12, (byte) 4, 0, 2);
        Tools.addString("按任意键回主菜单", x + SCREEN_WIDTH / 2, y + SCREEN_HEIGHT - 30, (byte) 4, gameTime % 3 == 0 ? 0x00FFFFFF : 0x00BBB4B5, 2);
    }
    
    private void drawQiut(int x, int y) {
    		drawMenuBG();
        short sx = 50, sy = 148;
        // Once quitFlag is set, the exit message is shown and index counts frames. setST zeroed
        // index on entry and the question branch does not touch it, so the app quits when index
        // reaches 11, after about 11 frames.
        if (quitFlag) {
            Tools.addImage(16, 50, Map.setOffX + SCREEN_WIDTH / 2, Map.setOffY + SCREEN_HEIGHT / 2 - 36, (byte) 6, (byte) 0, 10000);
            Tools.addImage(16, 50, Map.setOffX + SCREEN_WIDTH / 2, Map.setOffY + SCREEN_HEIGHT / 2 - 36, (byte) 0, (byte) 1, 10000);
            Tools.addString("正在退出游戏", x + sx + 70, y + sy + 12, (byte) 4, 0, 10000);
            index++;
            if (index > 10) {
                GMIDlet.quitApp();
                quitFlag = false;
            }
        } else {
            Tools.addString("是否退出游戏", x + sx + 70, y + sy + 12, (byte) 4, 0xffffff, 10000);
            Tools.addString("确定", Map.setOffX, y + SCREEN_HEIGHT, (byte) 2, 0xffffff, 10000);
            Tools.addString("返回", Map.setOffX + SCREEN_WIDTH, y + SCREEN_HEIGHT, (byte) 8, 0xffffff, 10000);
        }
    }

    /**
     * OK and the left soft key only raise quitFlag; drawQiut does the quitting on later frames.
     * The right soft key goes back to the menu.
     */
    private void quitCtrl(int key) {
        switch (key) {
            case KEY_RS:
                setST(ST_MENU);
                break;
            case KEY_OK:
                quitFlag = true;
                break;
            case KEY_LS:
                quitFlag = true;
                break;
        }
    }

    /**绘出开始游戏初始前的过渡*/
    private void drawInitBattle(){
      // The loading screen first appears on the call that raises index to 6. sourceManager type 7
      // fires once, on the next call, when index is exactly 6 on entry.
      if (index == 6) {
         engine.sourceManager((byte) 7);
      }
      index++;
      if (index >= 6) {
         drawLoad(Map.setOffX, Map.setOffY);
      }
    }
    
    /**
     * side * 2 = 30 is the cell size of the square grid used by both transition effects. 240 / 30
     * + 1 = 9 columns and 320 / 30 + 1 = 11 rows cover the screen.
     */
    static byte side = 15;
    static byte openIndex;
    static {
        // The buffer is created only if useBuff is already true when the class initializes. With
        // it false, g2 is taken from paint instead.
        if (useBuff) {
            gameBuff = Image.createImage(SCREEN_WIDTH, SCREEN_HEIGHT);
            g2 = gameBuff.getGraphics();
        }
        confirmKey = false; 
    }
    static byte[] moveDis = {
            0, 5, 15, 30, 50, 75, 100, 120, 120, 125, 123, 121, 120, 120, 120,
            120, 120, 120};
    static byte[] moveDis1 = {
            0, 5, 15, 30, 50, 75, 100, 120, 120, 115, 117, 119, 120, 120, 120,
            120, 120, 120};
    static byte[] moveDis2 = {
            120, 120, 121, 123, 123, 125, 120, 120, 115, 105, 90, 70, 45, 15, 0, 0};
    static byte[] moveDis3 = {
            120, 120, 119, 117, 117, 115, 120, 120, 115, 105, 90, 70, 45, 15, 0, 0};

    static byte passIndex;
    /**
     * maskDir picks the direction of the opening effect, cases 0 to 3 in drawSwitchEffect.
     * framTime is the number of frames its sliding panel takes to cross the screen.
     */
    static byte maskDir = 3;
    static byte framTime = 16;

    /**
     * Wrapper used by drawStartEffect; it returns exactly what drawSwitchEffect returns.
     */
    static boolean drawOpenEft() {
        return drawSwitchEffect();
    }
    /**
     * false while phase one's line is drawn and true during phase two. It is reset when the effect
     * finishes, so the next run starts at phase one.
     */
    static boolean openFlag;

    /**
     * Returns false on every frame until the opening transition has finished, then true once.
     * Phase one counts with openIndex. Phase two counts with the shared index and expects it to
     * start at 0, which setST gives when the effect state is entered.
     */
    static boolean drawSwitchEffect() {
        int si = side * 2;
        if (!openFlag) {
            Tools.addRect(Map.setOffX, Map.setOffY, Map.screenWidth, Map.screenHeight, true,
                          (byte) 0, 0x000000, 20000);
            switch (maskDir) {
                case 0:
                    Tools.addRect(Map.setOffX, Map.setOffY + Map.screenHeight / 2 - 1,
                                  openIndex * Map.screenWidth / 8, 2, true, (byte) 0,
                                  0xffffff, 20000);
                    break;
                case 1:
                    Tools.addRect(Map.setOffX + Map.screenWidth - openIndex * Map.screenWidth / 8,
                                  Map.setOffY + Map.screenHeight / 2 - 1, Map.screenWidth, 2, true, (byte) 0,
                                  0xffffff, 20000);
                    break;
                case 2:
                    Tools.addRect(Map.setOffX + Map.screenWidth / 2 - 1, Map.setOffY, 2,
                                  openIndex * Map.screenHeight / 8, true, (byte) 0,
                                  0xffffff, 20000);
                    break;
                case 3:
                    // Case 3, the default maskDir, grows the line up from the bottom. On a
                    // 320-pixel screenHeight at openIndex 4, its top is 320 - 4 * 320 / 8 = 160.
                    Tools.addRect(Map.setOffX + Map.screenWidth / 2 - 1,
                                  Map.setOffY + Map.screenHeight - openIndex * Map.screenHeight / 8, 2,
                                  Map.screenHeight,
                                  true, (byte) 0,
                                  0xffffff, 20000);
                    break;
            }
            openIndex++;
            // Phase one draws a white line across 9 frames (openIndex 0..8, up to 8/8 of the
            // screen). The direction comes from maskDir. After that, phase two runs from index.
            if (openIndex > 8) {
                openIndex = 0;
                openFlag = true;
            }
        } else {
           // Phase two first shrinks the grid of black squares. Their side, (8 - index / 2) * 4,
           // goes from 32 at index 0 down to 0 at index 16. At 32 it is wider than the 30-pixel
           // cell, so the screen starts fully covered.
           if(index<17){
             for (int i = 0; i < (SCREEN_HEIGHT / si + 1); i++) {
                for (int j = 0; j < SCREEN_WIDTH / si + 1; j++) {
                    Tools.addRect(Map.setOffX + j * si + si / 2 - (8-index/2) * 2,
                                  Map.setOffY + i * si + si / 2 - (8-index/2) * 2, (8-index/2) * 4,
                                  (8-index/2) * 4,
                                  true, (byte) 0, 0x000000, 20000);
                }
            }
           }
        
            // A black panel and the white line then slide away by index * 240 / 16 = 15 pixels per
            // frame horizontally, or screenHeight / 16 vertically, and are fully gone at index 16.
            // The triangles keep being drawn for the frames after that.
            switch (maskDir) {

                case 0:
                    if(index<17){
                    Tools.addRect(
                        Map.setOffX + index * SCREEN_WIDTH / framTime,
                        Map.setOffY,
                        Map.screenWidth,
                        Map.screenHeight, true, (byte) 0, 0x000000, 20000);
                    Tools.addRect(
                        Map.setOffX + index * SCREEN_WIDTH / framTime,
                        Map.setOffY + Map.screenHeight / 2 - 1,
                        Map.screenWidth,
                        2, true, (byte) 0, 0xffffff, 20000);
                    }
                    Tools.addTriangle(Map.setOffX + index * SCREEN_WIDTH / framTime - 40 -
                                      index * 5, Map.setOffY,
                                      index * SCREEN_WIDTH / framTime, 0,
                                      index * SCREEN_WIDTH / framTime,
                                      Map.screenHeight / 2, 0, 20000);
                    Tools.addTriangle(Map.setOffX + index * SCREEN_WIDTH / framTime - 40 -
                                      index * 5, Map.setOffY + Map.screenHeight,
                                      index * SCREEN_WIDTH / framTime,
                                      Map.screenHeight,
                                      index * SCREEN_WIDTH / framTime,
                                      Map.screenHeight / 2, 0, 20000);
                    break;
                case 1:
                    if(index<17){
                    Tools.addRect(Map.setOffX,
                                  Map.setOffY,
                                  Map.screenWidth - index * Map.screenWidth / framTime,
                                  Map.screenHeight, true, (byte) 0, 0x000000, 20000);
                    Tools.addRect(Map.setOffX,
                                  Map.setOffY + Map.screenHeight / 2 - 1,
                                   Map.screenWidth - index * Map.screenWidth / framTime,
                                  2, true, (byte) 0, 0xffffff, 20000);

                    }
                    Tools.addTriangle(Map.setOffX + Map.screenWidth -
                                      index * SCREEN_WIDTH / framTime + 40 + index * 5,
                                      Map.setOffY,
                                      (Map.screenWidth - index * SCREEN_WIDTH / framTime) , 0,
                                      (Map.screenWidth - index * SCREEN_WIDTH / framTime),
                                      Map.screenHeight / 2, 0, 20000);
                    Tools.addTriangle(Map.setOffX + Map.screenWidth -
                                      index * SCREEN_WIDTH / framTime + 40 + index * 5,
                                      Map.setOffY + Map.screenHeight,
                                      (Map.screenWidth - index * SCREEN_WIDTH / framTime) ,
                                      Map.screenHeight,
                                      (Map.screenWidth - index * SCREEN_WIDTH / framTime),
                                      Map.screenHeight / 2, 0, 20000);
                    break;
                case 2:
                    if(index<17){
                    Tools.addRect(Map.setOffX,
                                  Map.setOffY + index * Map.screenHeight / framTime,
                                  Map.screenWidth,
                                  Map.screenHeight, true, (byte) 0, 0x000000, 20000);
                    Tools.addRect(Map.setOffX + Map.screenWidth / 2 - 1,
                                  Map.setOffY + index * Map.screenHeight / framTime,
                                  2,
                                  Map.screenHeight - index * Map.screenHeight / framTime,
                                  true, (byte) 0,
                                  0xffffff, 20000);
                    }
                    Tools.addTriangle(Map.setOffX, Map.setOffY +
                                      index * Map.screenHeight / framTime - 40 -
                                      index * 5,
                                      0, index * Map.screenHeight / framTime,
                                      Map.screenWidth / 2,
                                      index * Map.screenHeight / framTime, 0, 20000);
                    Tools.addTriangle(Map.setOffX + Map.screenWidth, Map.setOffY +
                                      index * Map.screenHeight / framTime - 40 -
                                      index * 5,
                                      Map.screenWidth,
                                      index * Map.screenHeight / framTime,
                                      Map.screenWidth / 2,
                                      index * Map.screenHeight / framTime, 0,20000);

                    break;
                case 3:
                    // For maskDir 3, the panel keeps its top edge while its height shrinks, so the
                    // picture is uncovered from the bottom upward.
                    if(index<17){
                    Tools.addRect(Map.setOffX,
                                  Map.setOffY,
                                  Map.screenWidth,
                                  Map.screenHeight - index * Map.screenHeight / framTime,
                                  true, (byte) 0, 0x000000, 20000);
                    Tools.addRect(Map.setOffX + Map.screenWidth / 2 - 1,
                                  Map.setOffY,
                                  2,
                                  Map.screenHeight - index * Map.screenHeight / framTime,
                                  true, (byte) 0,
                                  0xffffff, 20000);
                    }
                    Tools.addTriangle(Map.setOffX, Map.setOffY +
                                      (Map.screenHeight - index * Map.screenHeight / framTime) +
                                      40 + index * 5,
                                      0,
                                      (Map.screenHeight - index * Map.screenHeight / framTime) ,
                                      Map.screenWidth / 2,
                                      (Map.screenHeight - index * Map.screenHeight / framTime), 0, 20000);
                    Tools.addTriangle(Map.setOffX + Map.screenWidth, Map.setOffY +
                                      (Map.screenHeight - index * Map.screenHeight / framTime) +
                                      40 + index * 5,
                                      (Map.screenWidth) ,
                                      (Map.screenHeight - index * Map.screenHeight / framTime),
                                      Map.screenWidth / 2,
                                      (Map.screenHeight - index * Map.screenHeight / framTime), 0, 20000);

                    break;
            }
            // Phase two ends when index reaches framTime + 3 = 19, after 19 frames (index 0 to
            // 18). index is not reset here; the caller's setST does that.
            if (++index >= framTime + 3) {
                openFlag = false;
                return true;
            }
        }
        return false;
    }
    /**绘出开场效果*/
    private void drawStartEffect() {
        // Switches to ST_READY on the frame the effect reports completion. paint has already moved
        // the sprites and drawn the game underneath.
        if (drawOpenEft()) //结束
        {
            setST(ST_READY);
        }
    }

    /**
     * Closing counterpart of phase two. Black squares of side index * 4 grow on the same 30-pixel
     * grid, reach 32 at index 8 and cover the screen, and the method returns true on the ninth
     * call.
     */
    static boolean drawPassEft() {
        int si = side * 2;

        for (int i = 0; i < SCREEN_HEIGHT / si + 1; i++) {
            for (int j = 0; j < SCREEN_WIDTH / si + 1; j++) {
                Tools.addRect(Map.setOffX + j * si + si / 2 - index * 2,
                              Map.setOffY + i * si + si / 2 - index * 2,
                              index * 4, index * 4,
                              true, (byte) 0, 0x000000, 20000);
            }
        }
        index++;
        if (index >= 9) {
            return true;
        }
        return false;

    }

    private void drawPassEffect(Graphics g) {
        if (drawPassEft()) {
            // A full black rectangle is added on the finishing frame, so the screen stays covered
            // while the next step loads. That step is the end screen when Engine.gameFinish is
            // set, otherwise sourceManager type 6 toward ST_START_EFFECT, whose opening squares
            // start from the same full cover.
            Tools.addRect(Map.setOffX,
                          Map.setOffY, SCREEN_WIDTH, SCREEN_HEIGHT,
                          true, (byte) 0, 0x000000, 20000);
            if (Engine.gameFinish) {
                setST(ST_PASS_GAME);
            } else {
                Engine.me.sourceManager((byte) 6,
                                        ST_START_EFFECT);
            }
        }
    }

    /**清屏*/
    public void drawCleanScreen(Graphics g, int c){
      // Fills the given Graphics at once instead of going through Tools, so it has to come before
      // the frame's other drawing to serve as background.
      g.setColor(c);
      g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }
    
    /**
     * Menu, end and quit screens share this background through Engine.drawColorScreenBG with
     * offset 0, 0.
     */
    public void drawMenuBG() {
    		Engine.drawColorScreenBG(0, 0);
    }

    /**
     * 底部确定、返回
     * @param str1 YES
     * @param str2 NO
     */
    public void drawYesNo(String str1, String str2, int layer) {
      // A null label is skipped, so either corner can be left empty.
      if (str1 != null)
         Tools.addString(str1, Map.setOffX + 2, Map.setOffY + SCREEN_HEIGHT - 2, (byte) 2, 0xFFF8A9, layer);
      if (str2 != null)
         Tools.addString(str2, Map.setOffX + SCREEN_WIDTH - 2, Map.setOffY + SCREEN_HEIGHT - 2, (byte) 8, 0xFFF8A9, layer);
    }

    /**按每行最大字符数拆分字符串*/
    public static String[] changeString(String str, int maxChar) {
        // The piece count is the ceiling of length / maxChar: 25 characters with maxChar 10 give
        // (25 + 9) / 10 = 3 pieces of 10, 10 and 5. An empty string gives an empty array. The
        // count is held in a byte, so a text must fit in 127 pieces.
        byte len = (byte) ((str.length() + maxChar - 1) / maxChar);
        String[] data = new String[len];
        for (int i = 0; i < len; i++) {
            data[i] = str.substring(i * maxChar,
                                    Math.min(i * maxChar + maxChar, str.length()));
        }
        return data;
    }

    /************************系统文本,询问*************************/
    private void systemEventDraw(){
      // Draws the overlay for the active system event; SYS_NULL draws nothing.
      switch(systemEvent){
        case SYS_NULL:
          break;
        case SYS_INFO:
          drawInfo(Map.setOffX, Map.setOffY, 12000);
          break;
        case SYS_TALK:
          drawTalk(Map.setOffX, Map.setOffY, 11000);
          break;
        case SYS_TEXT:
          drawTextArea(Map.setOffX, Map.setOffY, 11000);
          break;
        case SYS_CHOOSE:
          chooseDraw(Map.setOffX, Map.setOffY, 11000);
          break;
        case SYS_BADINFO:
          drawBadInfo(Map.setOffX,Map.setOffY, 12000);
          break;
        case SYS_KEYVALUESKIP:
          keyValueSkipDraw(11000);
          break;
        case SYS_LOADRES:
          loadResDraw(Map.setOffX, Map.setOffY, 12000);
          break;
      }
    }
    
    /**
     * Returns true for every event except SYS_NULL, which tells keyPressed that the key has been
     * used. For notices, a key counts only while infoTime sits at 3, the paused middle frame;
     * moving it to 4 lets the slide-out continue.
     */
    private boolean systemEventCtrl(int key){
      switch(systemEvent){
        case SYS_NULL:
          return false;
        case SYS_INFO:
          if(infoTime == 3){
            infoTime = 4;
          }
          break;
        case SYS_TALK:
          talkCtrl(key);
          break;
        case SYS_TEXT:
          textAreaCtrl(key);
          break;
        case SYS_CHOOSE:
          chooseCtrl(key);
          break;
        case SYS_KEYVALUESKIP:
          keyValueSkipCtrl(key);
          break;
        case SYS_BADINFO:
          if(infoTime == 3){
            infoTime = 4;
          }
          break;
      }
      return true;
    }
    
    /**系统事件变量*/
    static final byte SYS_NULL = 0;
    /**
     * Values for systemEvent. Only one system overlay is active at a time, and setting a new one
     * replaces the old.
     */
    static final byte SYS_INFO = 1;
    static final byte SYS_TALK = 2;  
    static final byte SYS_TEXT = 3;  
    static final byte SYS_CHOOSE = 4;
    static final byte SYS_LOADRES = 5;
    static final byte SYS_BADINFO = 6;  
    static final byte SYS_KEYVALUESKIP = 7;
    /**
     * Current system overlay; keyPressed gives it every key while it is not SYS_NULL.
     */
    static byte systemEvent;
    
    /**设置通知,参数一:显示内容;参数二:是否为失败提示*/
    public static final int INFO_MAX = 11;
    /**
     * infoTime indexes addX and counts the notice animation frames. INFO_MAX is the number of
     * characters per row when a notice has a single entry.
     */
    public static byte infoTime;
    static char[][][] infoStr;
    /**
     * Horizontal offsets for each notice frame. Frames 0 to 2 slide the text in from the right,
     * frame 3 (offset 0) holds it centred until a key, and frames 4 to 7 slide it out to the left.
     */
    int[] addX = new int[]{120,60,30,0,-30,-60,-120,-240};
    /**
     * UI.changeString splits each entry into its own two-element char array. infoTime restarts at
     * 0, so a notice already on screen is replaced from the start. isFail chooses SYS_BADINFO
     * instead of SYS_INFO.
     */
    public static void setInfo(String[] str,boolean isFail){
      infoTime = 0;
      int len = str.length;
      infoStr = new char[len][2][];
      for(int i=0;i<len;i++){
        UI.changeString(str[i],infoStr[i]);
      }
      if(isFail){
        systemEvent = SYS_BADINFO;
      }else{
        systemEvent = SYS_INFO;
      }
    }
    
    /**信息显示*/  
    public void drawInfo(int x,int y,int layer){
      // A single entry may wrap, so its row count comes from the length of its first segment. 25
      // characters give (25 + 10) / 11 = 3 rows and a box height of 4 + 20 * 3 = 64. Several
      // entries give one row each.
      if(infoStr == null){
        return;
      }
      int row = infoStr.length;
      if(row == 1){
        int len = infoStr[0][0].length;//取第一段
        row = (len + INFO_MAX - 1) / INFO_MAX;
      }
      int h = 4 + 20 * row;
      int startX = x;
      int startY = y + SCREEN_HEIGHT / 2;
      Tools.addImage(16, 50, startX + SCREEN_WIDTH / 2, Map.setOffY + SCREEN_HEIGHT / 2 - 36, (byte) 6, (byte) 0, 10000);
      Tools.addImage(16, 50, startX + SCREEN_WIDTH / 2, Map.setOffY + SCREEN_HEIGHT / 2 - 36, (byte) 0, (byte) 1, 10000);
      
      // strX adds the current frame's addX offset to the screen centre, which makes the text slide
      // as infoTime changes.
      int strX = startX + SCREEN_WIDTH / 2 + addX[infoTime];
      int strY = startY - h / 2 + 12 - strHeight / 2;
      for(int i=0;i<infoStr.length;i++){
        Tools.addChars(infoStr[i],strX,strY + strHeight * i,strWidth,strHeight,infoStr.length == 1?INFO_MAX:99,(byte) 3, layer);
      }
      //停在第3帧，按键后继续
      if(infoTime != 3)
     infoTime++;
      // The notice closes when infoTime reaches addX.length (8), after the slide-out.
      if(infoTime == addX.length){
        systemEvent = SYS_NULL; 
      }
    }
    
    
    /**
     * Same as drawInfo, except the panel images sit at a fixed y of 124 instead of being offset by
     * Map.setOffY.
     */
    public void drawBadInfo(int x,int y,int layer){
      if(infoStr == null){
        return;
      }
      int row = infoStr.length;
      if(row == 1){
        int len = infoStr[0][0].length;//取第一段
        row = (len + INFO_MAX - 1) / INFO_MAX;
      }
      int h = 4 + 20 * row;
      int startX = x;
      int startY = y + SCREEN_HEIGHT / 2;
      Tools.addImage(16, 50, startX + SCREEN_WIDTH / 2, 124, (byte) 6, (byte) 0, 10000);
      Tools.addImage(16, 50, startX + SCREEN_WIDTH / 2, 124, (byte) 0, (byte) 1, 10000);
      
      int strX = startX + SCREEN_WIDTH / 2 + addX[infoTime];
      int strY = startY - h / 2 + 12 - strHeight / 2;
      for(int i=0;i<infoStr.length;i++){
        Tools.addChars(infoStr[i],strX,strY + strHeight * i,strWidth,strHeight,infoStr.length == 1?INFO_MAX:99,(byte) 3, layer);
      }
      if(infoTime != 3)
      infoTime++;
      if(infoTime == addX.length){
        systemEvent = SYS_NULL;
        
      }
    }
    
    /**文本框*/
    static final byte TA_MAX = 11;
    /**
     * offH is the line pitch and moveSpeed the number of pixels scrolled per frame.
     */
    static final byte offH = 23;
    static final byte moveSpeed = 2;
    /**
     * hTop and hBottom are the top and bottom margins of the visible band; showTextArea overwrites
     * both.
     */
    static int hTop = 50;
    static int hBottom =50;
    static int textIndex;
    /**
     * fin is the number of frames it takes for every line to scroll up one pitch. cgIndex selects
     * an image shown above the text, or -1 for none.
     */
    static int fin;
    static int cgIndex;
    public static String[] textContent;
    /**
     * Cleared when a text is set and raised after the text's first drawn frame. The skip label and
     * the left soft key therefore only work once scrolling has begun.
     */
    static boolean canPass;
    
    /**
     * The literal text "null" clears the content and leaves systemEvent unchanged. Any other text
     * is split into 11-character lines and fin is set; for example, four lines give 4 * 23 / 2 =
     * 46 frames.
     */
    public static void showTextArea(String content,int h1,int h2,int imgIndex){
      if(content.equals("null")){
        textContent = null;
        return;
      }
      textIndex = 0;
      hTop = h1;
      hBottom = h2;
      textContent = changeString(content,TA_MAX);
      canPass = false;
      fin = (textContent.length*offH/moveSpeed);
      systemEvent = SYS_TEXT;
      cgIndex = -1;
    }
    
    /**
     * Covers the screen with black, then scrolls the lines upward moveSpeed pixels per frame.
     */
    private void drawTextArea(int x,int y,int layer){
      Tools.addRect(Map.setOffX, Map.setOffY, Map.screenWidth, Map.screenHeight, 
                      true, (byte) 0, 0x000000, layer);
      if(textContent != null){
        int len = textContent.length;
        if(cgIndex != -1){
          Tools.addImage(1, cgIndex, x+20, y+20,
                         (byte) 0, (byte) 0, layer);
        }
        // Clips drawing to the band between hTop and hBottom so the scrolling lines disappear at
        // its edges. The addClip after the loop must restore the full-screen clip, or every later layer
        // would stay clipped.
        Tools.addClip(x, y + hTop, SCREEN_WIDTH, (SCREEN_HEIGHT - hTop - hBottom),layer);
        int startX;
        // A one-line text is centred on its own width. Longer texts are left-aligned in a block
        // TA_MAX characters wide, centred at x + 120.
        if(len == 1){
          startX = x + 120 - strWidth * textContent[0].length() / 2;
        }else{
          startX = x + 120 - strWidth * TA_MAX / 2;
        }
        for(int i=0;i<textContent.length;i++){
          // Line i starts at y + 320 - hBottom + 20 + 23 * i and rises 2 pixels per frame. With
          // hBottom 50 the first line starts at 290 and enters the band, whose bottom is at 270,
          // after 10 frames.
          Tools.addColorString(textContent[i],startX,y+SCREEN_HEIGHT - hBottom + 20+i*offH - textIndex * moveSpeed,
                          (byte) 1,0,0xFFFFFF,layer);
        }
        Tools.addClip(x, y, SCREEN_WIDTH, SCREEN_HEIGHT,layer);
        textIndex ++;
        canPass = true;
        // The scroll starts over once all lines have also crossed half the band, plus 5 frames.
        // With four lines and 50-pixel margins the limit is 46 + 220 / 2 + 5 = 161, so textIndex
        // goes back to 0 when it reaches 162.
        if(textIndex > fin + (SCREEN_HEIGHT - hBottom - hTop) / 2 + 5){
          textIndex = 0;
        }
      }
		 
      if(canPass){
        Tools.addColorString("跳过",x+12,y+SCREEN_HEIGHT-10+strHeight/2,(byte) 2,0,0xFFFFFF,layer);
      }
    }
    
    
    
    
    /**
     * Only the left soft key closes the text, and only once canPass is set.
     */
    void textAreaCtrl(int key){
      switch(key){
        case KEY_LS:
          if(canPass){
            systemEvent = SYS_NULL;
          }
          break;
      }
    }
    
    /**人物对话*/
    static byte COL_MAX = 12;  //一行显示的字符数
    /**
     * One page holds COL_MAX * ROW_MAX = 24 characters, and drawTalk types and pages through
     * talkInfo in steps of this size.
     */
    static byte ROW_MAX = 2; //一屏可以显示的行数
    static char[][] talkInfo;
    static int startIndex;
    static int endIndex;
    static int iconID;//头像ID，0为没有头像
    static int iconPos;//头像位置，0左1右
    static int faceID;
    static String speaker;
    static boolean talkkeyPressed;
    static {
      talkInfo = new char[2][]; 
    }

    // 初始化对白
    public static void initTalk(int icon, int pos, int face, String title, String text, boolean isBattle, boolean isBI) {
        // Both indices start at 0, so a new dialogue types from its first character.
        // UI.changeString refills talkInfo in place.
        iconID = icon;
        iconPos = pos;
        faceID = face;
        startIndex = 0;
        endIndex = 0;
        speaker = title;
        if(!speaker.equals("null")){
          speaker = speaker;
        }
        UI.changeString(text, talkInfo);
        systemEvent = GCanvas.SYS_TALK;
    }

    /**
     * Types one character per frame up to the end of the current page, min(startIndex + 24, max),
     * where max is talkInfo[0].length. A pending key finishes the page at once if it is still
     * typing, starts the next page if it is complete, or closes the dialogue when everything is
     * shown. With max = 30: typing reaches 24, a key moves startIndex to 24, typing reaches 30,
     * and the next key closes.
     */
    public static void drawTalk(int x, int y, int lev) {
        int max = talkInfo[0].length;
        if (talkkeyPressed) {
            talkkeyPressed = false;
            if (endIndex >= max) {
                 systemEvent = GCanvas.SYS_NULL;
                return;
            }
            if(endIndex < startIndex + COL_MAX * ROW_MAX) {
              endIndex = Math.min(startIndex + COL_MAX * ROW_MAX, max);
            } else {
              startIndex = endIndex;
            }
        }
        int ty = y + SCREEN_HEIGHT;        
        drawSpeaker(x, ty - 50, lev);
        drawTalkBox(x, y + SCREEN_HEIGHT, lev);
        Tools.addChars(talkInfo, x + 15, ty - 42, strWidth, 18, startIndex, endIndex, COL_MAX, (byte) 0, lev);
        if(endIndex < Math.min(startIndex + COL_MAX * ROW_MAX, max)) {
           endIndex++;
        }
    }

    /**
     * Only OK (or 5) acts, and only by setting a flag that drawTalk reads on the next frame.
     */
    void talkCtrl(int key) {
        switch (key) {
          case KEY_OK:
            talkkeyPressed = true;
            break;
        }
    }

    /**
     * A speaker of "null" hides the name plate. iconPos 1 puts the plate and name on the left and
     * 0 puts them on the right, the side opposite drawHeadIcon's portrait.
     */
    private static void drawSpeaker(int x, int y, int lev) {
        if(!speaker.equals("null")){
          int dx = (iconPos == 1)?0:115;
          Tools.addImage(16, 29, x + dx, y, (byte) 2, (byte) 0, lev);
          Tools.addImage(16, 29, x + dx + 60, y, (byte) 2, (byte) 1, lev);
          if (iconPos == 0) {
              Tools.addColorString(speaker, Map.setOffX+SCREEN_WIDTH - 63, y, (byte) 5,
                                   0x2f2b00, 0xffffff, lev);
          } else {
              Tools.addColorString(speaker, Map.setOffX+63, y, (byte) 5,
                                   0x2f2b00, 0xffffff, lev);
          }
        }
    }

    /**
     * iconID is one more than the image index, so 0 means no portrait. The portrait is skipped if
     * its image is not available, and it is mirrored with transform 1 when on the right.
     */
    private static void drawHeadIcon(int x, int y, int lev) {
        if (iconID > 0) {
            Image img = Tools.getImage(5, iconID - 1);
            if(img == null){
              return;
            }
            byte trans = (iconPos == 1) ? (byte) 1 : (byte) 0;
            Tools.addImage(5, iconID - 1, x + (iconPos == 0 ? 0 : SCREEN_WIDTH - img.getWidth()), y, (byte) 2, trans, lev);
        }
    }
    
    /**
     * Draws image 28 twice at the same point with different anchor and transform arguments, the
     * same pairing used for the panel image 50 elsewhere in this class.
     */
    private static void drawTalkBox(int x, int y, int lev) {
        Tools.addImage(16, 28, x + SCREEN_WIDTH / 2, y, (byte) 8, (byte) 0, lev);
        Tools.addImage(16, 28, x + SCREEN_WIDTH / 2, y, (byte) 2, (byte) 1, lev);
    }
    
    /**键值跳过*/
    static int keyValueSkipIndex;
    /**
     * Expected key for each prompt index of initKeyValue: 0 is OK, and 1 to 4 are keys 1, 3, 7 and
     * 9.
     */
    static int[] keyVlaueCan = new int[]{KEY_OK,KEY_1,KEY_3,KEY_7,KEY_9};
    
    /**键值跳过初始化操作 索引对应keyValueCan*/
    static void initKeyValue(int key){
      // key is an index into keyVlaueCan, not a key code, and must be 0 to 4.
      keyValueSkipIndex = key;
      systemEvent = SYS_KEYVALUESKIP;
    }
    /**
     * The prompt stays until the mapped key equals the expected one. Pressing 5 also satisfies an
     * OK prompt, because getKey maps it to KEY_OK.
     */
    static void keyValueSkipCtrl(int key){
      if(keyVlaueCan[keyValueSkipIndex] == key){
        systemEvent = SYS_NULL;
      }
    }
    /**
     * An index outside 0 to 4 shows the panel with an empty text.
     */
    public void keyValueSkipDraw(int lev){
      int x = Map.setOffX,y = Map.setOffY;
      String info = "";
      switch(keyValueSkipIndex){
        case 0:
          info = "请按确认键攻击";
          break;
        case 1:
          info = "请按1号键释放技能";
          break;
        case 2:
          info = "请按3号键释放技能";
          break;
        case 3:
          info = "请按7号键释放技能";
          break;
        case 4:
          info = "请按9号键释放技能";
          break;
      }
      Tools.addImage(16, 50, x + SCREEN_WIDTH / 2, y + SCREEN_HEIGHT / 2 - 36, (byte) 6, (byte) 0, lev);
      Tools.addImage(16, 50, x + SCREEN_WIDTH / 2, y + SCREEN_HEIGHT / 2 - 36, (byte) 0, (byte) 1, lev);
      Tools.addString(info, x + SCREEN_WIDTH / 2, y + SCREEN_HEIGHT / 2, (byte) 4, 0xffffff, 12000);
    }

    
    /**选择窗口*/

    static byte[] value;
    static String[] option;
    /**
     * Options collect here through addOption until initChoose(String, boolean) turns them into
     * option and value and empties the vector.
     */
    static Vector optionV = new Vector();
    static String title;
    public static final int chooseMax = 7;
    /**
     * After the dialog closes, holds the value of the picked option, or -1 when it was cancelled
     * with the right soft key. An option value of -1 therefore looks the same as a cancel.
     */
    static int choice;
    static int chooseIndex;
    static byte[] getFlag = new byte[3];
    static byte[] getItems = new byte[]{4, 10, 16};
    static boolean canUseRS;
    
    /**
     * The value is stored as text and parsed back in initChoose, then cast to byte, so it must lie
     * within -128 to 127.
     */
    static void addOption(int cValue, String content){
      optionV.addElement(new String[]{cValue + "",content});
    }
    
    /**
     * Empties optionV so the next dialog builds its own list; the cursor starts on the first
     * option.
     */
    static void initChoose(String chooseTitle,boolean rs){
      int len = optionV.size();
      option = new String[len];
      value = new byte[len];
      for(int i=0;i<len;i++){
        String[] temp = (String[])optionV.elementAt(i);
        value[i] = (byte)Integer.parseInt(temp[0]);
        option[i] = temp[1];
      }
      optionV.removeAllElements();
      title = chooseTitle;
      choice = 0;
      chooseIndex = 0;
      canUseRS = rs;
      systemEvent = SYS_CHOOSE;
    }
    /**
     * Uses the caller's arrays as given. options and values must have the same length.
     */
    static void initChoose(String chooseTitle,String[] options,byte[] values,boolean rs){
      title = chooseTitle;
      option = options;
      value = values;
      choice = 0;
      chooseIndex = 0;
      canUseRS = rs;
      systemEvent = SYS_CHOOSE;
    }
    
    /**
     * The highlight shows when (gameTime % 8) / 4 is 0, four frames on and four off. It sits over
     * one of the two buttons at x + 2 and x + 177, 175 pixels per chooseIndex step. A title other
     * than "null" is split on '~' into lines.
     */
    public void chooseDraw(int x,int y,int lev){
      int w = (chooseMax * strWidth)+4;
      int h = (option.length * strHeight)+4;
      
      int sx = x + (SCREEN_WIDTH - w) / 2;
      int sy = y + (SCREEN_HEIGHT - h) / 2;
      
      Tools.addImage(16, 50, Map.setOffX + SCREEN_WIDTH / 2, Map.setOffY + SCREEN_HEIGHT / 2 - 36, (byte) 6, (byte) 0, 10000);
      Tools.addImage(16, 50, Map.setOffX + SCREEN_WIDTH / 2, Map.setOffY + SCREEN_HEIGHT / 2 - 36, (byte) 0, (byte) 1, 10000);
      
      if(((gameTime % 8) / 4)==0){ //简单闪烁处理
          Tools.addRect(x + 1 + (chooseIndex) * (55+120), sy + 0*20+50-1, 62, 28, true, (byte) 0, 0xffe666,lev);
      }
      for (int i = 0; i < option.length; i++) {
      }
      Tools.addImage(16, 80, x + 2, sy + 50, 0, 0, 60, 26, (byte) 0, (byte) 0, lev);
      Tools.addImage(16, 80, x + 2 + 1*(55+120), sy + 50, 60, 0, 60, 26, (byte) 0, (byte) 0, lev);
      if(!title.equals("null")){
        String[] ss = Variable.splitString(title, "~");
          UI.drawUpString(ss, x + 10 , y + SCREEN_HEIGHT - 180, 220,35, UI.disCharCol,lev);
      }
    }
    
    /**
     * Left and right stop at the ends without wrapping. OK and the left soft key confirm; the
     * right soft key cancels only when canUseRS is set. Confirming reads value[chooseIndex], so
     * the dialog needs at least one option.
     */
    private void chooseCtrl(int key){
      switch(key){
        case KEY_LEFT:
          chooseIndex = Math.max(chooseIndex - 1, 0);
          break;
        case KEY_RIGHT:
          chooseIndex = Math.min(chooseIndex + 1, option.length - 1); 
          break;
          //确定
        case KEY_OK:
          systemEvent = SYS_NULL;
          choice = value[chooseIndex];
          break;
        case KEY_RS:
          if(canUseRS){
            systemEvent = SYS_NULL;
            choice = -1;
          }
          break;
          //确定
        case KEY_LS:
          systemEvent = SYS_NULL;
          choice = value[chooseIndex];
          break;
       }
    }
    
    /**加载资源画面初始化*/
    static final byte RES_TEAM = 0;
    
    static String resInfo;
    /**
     * Only RES_TEAM sets a message and starts resource loading type 12. SYS_LOADRES has no key
     * handler, so the overlay stays until systemEvent is changed elsewhere.
     */
    static void loadRes(int type){
      systemEvent = SYS_LOADRES;
      resInfo = "";
      switch(type){
        case RES_TEAM:
          resInfo = "队伍变更中";
          Engine.me.sourceManager((byte) 12);
          break;
      }
    }

    
    /**
     * Shows the panel and resInfo centred; an unknown load type shows the panel with empty text.
     */
    public void loadResDraw(int x,int y,int layer){
      int startX = x + SCREEN_WIDTH / 2;
      int startY = y + SCREEN_HEIGHT / 2;
      int w = 100;
      int h = 30;
      Tools.addImage(16, 50, Map.setOffX + SCREEN_WIDTH / 2, Map.setOffY + SCREEN_HEIGHT / 2 - 36, (byte) 6, (byte) 0, 10000);
      Tools.addImage(16, 50, Map.setOffX + SCREEN_WIDTH / 2, Map.setOffY + SCREEN_HEIGHT / 2 - 36, (byte) 0, (byte) 1, 10000);
      
      Tools.addString(resInfo,startX,startY,(byte) 4,0,layer);
    }
    
    /**
     * payMoney totals the amounts added by sendSucess. skillType and skillIndex name the skill
     * slot that purchase type 6 clears. doubleExp and doubleAtk are set by types 8 and 3.
     */
    static short payMoney;
    static byte skillType;
    static byte skillIndex;
    static boolean doubleExp;
    static boolean doubleAtk;

    /**支付成功处理*/
    static void sendSucess(int type){
      // Applies the reward for a successful purchase of the given type and picks the next screen,
      // often based on lastStatus read before setST overwrites it. payMoney grows by 4 for type 0
      // and by 2 for types 1 to 10. Message.reSetPP runs for every type, unknown ones included.
      switch(type){
        case 0:
          if(lastStatus == ST_PLAY){
            setST(ST_PLAY);
          }else{
            setST(ST_READ);
          }
            payMoney += 4;
          break;
        case 1:
          // Adds ten levels, capped at level_max, with skill points equal to the levels actually
          // gained. At level 95 of 100 the sprite gets 5 points and reaches 100, and the message
          // depends on whether the cap is 999.
          if(Engine.sprite[0].level + 10 >= Engine.sprite[0].level_max){
            Engine.sprite[0].skillPoints += (Engine.sprite[0].level_max - Engine.sprite[0].level);
            Engine.getSkillPoints += (Engine.sprite[0].level_max - Engine.sprite[0].level);
            Engine.sprite[0].level = Engine.sprite[0].level_max;
              if( Engine.sprite[0].level == 999)
            setInfo(new String[]{"已达到等级极限,获得一万金钱"},false);
              else
              setInfo(new String[]{"到达等级上限，请到商城购买,获得一万金钱"},false);
          }else{
            Engine.sprite[0].level += 10;
            Engine.sprite[0].skillPoints += 10;
            Engine.getSkillPoints += 10;
            setInfo(new String[]{"等级上升10级,获得一万金钱"},false);
          }
          Engine.money += 10000;
          Engine.addToBag(0, 3, 10, true,false);
          Engine.addToBag(0, 7, 10, true,false); 
          // Stats are recomputed before refilling, so hp and mp are set to the new maxima.
          Engine.sprite[0].getFighterVaule();
          Engine.sprite[0].hp = Engine.sprite[0].hp_max;
          Engine.sprite[0].mp = Engine.sprite[0].mp_max;
          Engine.sprite[0].visible = true;
          Effect.addEffect(Engine.sprite[0].x,Engine.sprite[0].y,21,0,0,Engine.sprite[0].y+1000);
          Engine.sprite[0].setStates(4);
          Engine.me.sourceManager((byte) 19,ST_PLAY); 
            payMoney += 2;
          break;
        case 2:
          setInfo(new String[]{"开启素材兑换成功！"},false);
          setST(ST_SMSSHOP); 
            payMoney += 2;
          break;
        case 3:
          doubleAtk = true;
          setInfo(new String[]{"开启双倍攻击！"},false);
          setST(ST_SMSSHOP); 
            payMoney += 2;
          break;
        case 4:
          // Same capping as type 1 but with twenty levels, no bag items and no effect; it returns
          // to ST_SMSSHOP.
          if(Engine.sprite[0].level + 20 >= Engine.sprite[0].level_max){
            Engine.sprite[0].skillPoints += (Engine.sprite[0].level_max - Engine.sprite[0].level);
            Engine.getSkillPoints += (Engine.sprite[0].level_max - Engine.sprite[0].level);
            Engine.sprite[0].level = Engine.sprite[0].level_max;
              if( Engine.sprite[0].level == 999)
            setInfo(new String[]{"已达到等级极限,获得一万金钱"},false);
              else
              setInfo(new String[]{"到达等级上限，请到商城购买,获得一万金钱"},false);
          }else{
            Engine.sprite[0].level += 20;
            Engine.sprite[0].skillPoints += 20;
            Engine.getSkillPoints += 20;
            setInfo(new String[]{"等级上升20级,获得一万金钱"},false);
          }
          Engine.money += 10000;
          Engine.sprite[0].getFighterVaule();
          Engine.sprite[0].hp = Engine.sprite[0].hp_max;
          Engine.sprite[0].mp = Engine.sprite[0].mp_max;
          setST(ST_SMSSHOP); 
            payMoney += 2;
          break;
        case 5:
          setInfo(new String[]{"突破等级上限成功！"},false);
          Engine.sprite[0].level_max = 999;
          setST(ST_SMSSHOP); 
            payMoney += 2;
          break;
        case 6:
          Sprite f = Engine.sprite[0];
          // The refund equals the points held in the chosen slot of row 1, and the slot is then
          // zeroed. skillType 1 picks passiveSkill; any other value picks initiativeSkill.
          if(skillType == 1){ //forget passiveSkill[1]skill id
            f.skillPoints += f.passiveSkill[1][skillIndex];
            f.passiveSkill[1][skillIndex] = 0;
          }else{//forget initiativeSkill[1]
            f.skillPoints += f.initiativeSkill[1][skillIndex];
            f.initiativeSkill[1][skillIndex] = 0;
          }
          f.getFighterVaule();
          setInfo(new String[]{"遗忘成功！"},false);
          setST(ST_SKILL); 
            payMoney += 2;
          break;
        case 7:
          setInfo(new String[]{"购买神器成功！"},false);
          Engine.addToBag(1,27,1,true,false);//神器gemID == 27
          if(lastStatus == ST_PLAY){
            setST(ST_PLAY); 
          }else{
            setST(ST_SMSSHOP);
          }
            payMoney += 2;
          break;
        case 8:
          doubleExp = true;
          setInfo(new String[]{"开启双倍经验！"},false);
          setST(ST_SMSSHOP); 
            payMoney += 2;
          break;
        case 9:
           // Types 9 and 10 return to ST_SMSSHOP if the purchase started there, otherwise to the
           // screen the purchase belongs to.
           if(lastStatus == ST_SMSSHOP){
            setST(ST_SMSSHOP); 
          }else{
            setST(ST_BUYSURE); 
          }
          setInfo(new String[]{"获得3万金币"},false);
            Engine.money += 30000;
           payMoney += 2;
          break;
        case 10:
          if(lastStatus == ST_SMSSHOP){
            setST(ST_SMSSHOP); 
          }else{
            setST(ST_SKILLUPDATE); 
          }
          Engine.sprite[0].skillPoints +=30;
          Engine.getSkillPoints +=30;
          setInfo(new String[]{"获得30技能点！"},false);
           payMoney += 2;
          break;
        default:
          break;
      }
      Message.reSetPP();
    }
    
    /**
     * Returns to a screen after a failed purchase. Type 0 goes to the game or the menu, and types
     * 9 and 10 mirror their success paths. Unknown types go back to lastStatus, which setST then
     * replaces with the screen being left.
     */
    static void sendfail(int type){
      switch(type){
        case 0:
           if(lastStatus == ST_PLAY){
            setST(ST_PLAY);
          }else{
            setST(ST_MENU);
          }
          break;
        case 1:
          Engine.me.sourceManager((byte) 19,ST_PLAY); 
          break;
        case 6:
          setST(ST_SKILL);
          break;
        case 7:
          if(lastStatus == ST_SMSSHOP){
            setST(ST_SMSSHOP);
          }else{
            setST(ST_PLAY);
          }
          break;
        case 9:
           if(lastStatus == ST_SMSSHOP){
            setST(ST_SMSSHOP); 
          }else{
            setST(ST_BUYSURE); 
          }
          break;
        case 10:
          if(lastStatus == ST_SMSSHOP){
            setST(ST_SMSSHOP); 
          }else{
            setST(ST_SKILLUPDATE); 
          }
          break;
        default:  
          setST(lastStatus);
          break;
      }
    }
    
    /****************************** 暂停 ********************************/
     public void showNotify() {
        // MIDP calls this when the canvas becomes visible, and hideNotify when it is hidden. Both
        // clear the key bitmask. For any positive state other than pause or ST_PP, and with no
        // tutorial running, they store the state in pauseSt and switch to ST_PAUSE directly.
        // Bypassing setST keeps index and lastStatus intact for the resume.
        keys = 0;
        if (gameStatus > 0 && gameStatus != ST_PAUSE && gameStatus != ST_PP &&
            (!isTeach)) {
            pauseSt = gameStatus;
            gameStatus = ST_PAUSE;
        }
        if(gameStatus == ST_PP)
          Sound.playCurMusic();
        repaint();
    }

    public void hideNotify() {
        keys = 0;
        if (gameStatus > 0 && gameStatus != ST_PAUSE
            && gameStatus != ST_PP &&
            (!isTeach)) {
            pauseSt = gameStatus;
            gameStatus = ST_PAUSE;
        }
        if (gameStatus == ST_PP)
            Sound.playCurMusic();
        repaint();
    }

    /**
     * State to return to when the pause ends, set by showNotify and hideNotify.
     */
    byte pauseSt;

    /**
     * Draws straight on g instead of through Tools. The text flashes red on every third frame.
     */
    void pauseDraw(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        g.setColor(gameTime % 3 == 0 ? 0xff0000 : 0xffffff);
        g.drawString("暂 停", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2,
                     Graphics.TOP | Graphics.HCENTER);
        g.drawString("按右软键返回", SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 + 20,
                       Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Only the right soft key resumes, by restoring pauseSt directly, so the state continues with
     * its counters as they were.
     */
    void pauseCtrl(int key) {
        switch (key) {
           case KEY_RS:
                gameStatus = pauseSt;
                Sound.playCurMusic();
                confirmKey = false;
                break;
        }
    }
 //触屏模式    
    int[][] pointPos = {{123,7,42,15},{19,8,50,14},{0,SCREEN_HEIGHT-40,40,40},{200,SCREEN_HEIGHT - 40,40,40},{100,SCREEN_HEIGHT - 40,40,40}};
    /**
     * Each row of pointPos is x, y, width, height, with inclusive edges. A touch inside a region
     * is passed to keyPressed as key 3, key 0, the left soft key, the right soft key or '#', so
     * touches go through the same tutorial, pause and system-event gates as keys. No release
     * follows a touch.
     */
    public void pointerPressed(int x,int y){
      for(int i=0;i<pointPos.length;i++){
         if(x >= pointPos[i][0] && x <= pointPos[i][0]+pointPos[i][2] &&
            y >= pointPos[i][1] && y <= pointPos[i][1] + pointPos[i][3]){
              switch(i){
                case 0:
                    keyPressed(KEY_3);
                    break;
                case 1:
                    keyPressed(KEY_0);
                    break;
                case 2:
                    keyPressed(KEY_LS);
                    break;
                case 3:
                    keyPressed(KEY_RS);
                    break;
                case 4:
                    keyPressed(KEY_POUND);
                    break;
              }
         }
      }
    }

    /**
     * Bitmask of held keys, one bit per key from getKeyIndex.
     */
    static int keys;

    /**
     * Each key gets its own power of two, for example UP 1, OK 64, KEY_9 65536. Unknown keys give
     * 0, so press and release leave keys unchanged for them and isPressed returns false.
     */
    public static int getKeyIndex(int key) {
        switch (key) {
            case KEY_UP:
                return 1;
            case KEY_DOWN:
                return 2;
            case KEY_LEFT:
                return 4;
            case KEY_RIGHT:
                return 8;
            case KEY_LS:
                return 16;
            case KEY_RS:
                return 32;
            case KEY_OK:
                return 64;
            case KEY_0:
                return 128;
            case KEY_1:
                return 256;
            case KEY_2:
                return 512;
            case KEY_3:
                return 1024;
            case KEY_4:
                return 2048;
            case KEY_5:
                return 4096;
            case KEY_6:
                return 8192;
            case KEY_7:
                return 16384;
            case KEY_8:
                return 32768;
            case KEY_9:
                return 65536;
        }
        return 0;
    }

    /**
     * With UP and OK held, keys is 1 | 64 = 65, and isPressed(KEY_OK) tests 65 & 64.
     */
    public static boolean isPressed(int key) {
        return (keys & getKeyIndex(key)) != 0;
    }

    public static void press(int key) {
        keys |= getKeyIndex(key);
    }

    public static void release(int key) {
        keys &= ~getKeyIndex(key);
    }
    
   static void monitor(String key, boolean isEnd) {
    }

    /**
     * Builds the MBoxClient with this canvas as both display target and listener, the canvas size
     * and the soft-key codes. drawQQCenter and several menu entries call mbox.
     */
    public void Initial() {
        mbox = new MBoxClient(GMIDlet.instance, Display.getDisplay(GMIDlet.instance), this, this,
                getWidth(), getHeight(), KEY_LS, KEY_RS, 143, 83, "YOUR_APP_ID");
    }

    /**
     * Set by upDataScore; while true, drawQQCenter works on the upload every frame.
     */
    static boolean isInit;

    /**
     * Arms an upload of value with label str; drawQQCenter picks it up on the next paint.
     */
    static void upDataScore(int value, String str) {
        isInit = true;
        qqScores = value;
        qqString = str;
    }

    MBoxClient mbox;
    /**
     * Answer state of the last request: 0 waiting, 1 success, 2 failure. tempIndex counts the
     * frames spent waiting.
     */
    byte messageState;
    int tempIndex;

    /**
     * A result for status 12 sets messageState: code 0 to 1 and code -1 to 2. drawQQCenter takes
     * this as the answer to its last request. Other codes leave the state unchanged, so the
     * 50-frame wait applies.
     */
    public void notify(int status, ResponseInfo response) {

        switch (status) {
            case 12:
                int result = response.getCode();
                if (result == 0) {

                    response.getMessage();
                    messageState = 1;
                } else if (result == -1) {
                    messageState = 2;
                }
                break;
        }
    }

    /**
     * Step of the upload sequence. Even values send a request; odd values wait for its answer.
     */
    int qqIndex;
    static int qqScores = 40;
    static String qqString = "1:富甲天下";

    /**
     * Advances a score upload one step per frame while isInit is set. Even qqIndex values issue a
     * request and move to the next odd value; odd values wait for notify or 50 frames before
     * moving on. The chain runs 0 requestData(1001), 2 getUserInfo, 4 requestData(1002), 6
     * getOppUserInfo, 8 uploadUserData, and then everything is reset and isInit cleared.
     */
    void drawQQCenter() {

        if (!isInit) {
            return;
        }
        // A score of 0 or less shows a failure notice and drops the request.
        if (qqScores <= 0) {
            setInfo(new String[]{ "当前未获得任何积分"}, true);
            isInit = false;
            return;
        }

        Tools.addRect(Map.setOffX, Map.setOffY, SCREEN_WIDTH, SCREEN_HEIGHT, true, (byte) 0, 0, 9990);
        Tools.addString("正在上传", Map.setOffX + SCREEN_WIDTH / 2, Map.setOffY + SCREEN_HEIGHT / 2, (byte) 5, 0xffffff, 9999);
        // Without a login, the login flow is opened and the request is dropped, so upDataScore has
        // to be called again afterwards.
        if (!mbox.isLogin()) {
           mbox.startMBox(1, 10);
           qqIndex = 0;
           isInit = false;
           return;
        }

        switch (qqIndex) {
            case 0:
                mbox.requestData(1001);
                qqIndex++;
                break;
            case 2:
                mbox.getUserInfo();
                qqIndex++;
                break;
            case 4:
                mbox.requestData(1002);
                qqIndex++;
                break;
            case 6:
                mbox.getOppUserInfo();
                qqIndex++;
                break;
            case 8:
                // The opponent's uid and score fall back to an empty string and 0 when
                // getOppUserInfo returns null.
                mbox.uploadUserData(qqScores,
                                    mbox.getOppUserInfo() == null ? "" : mbox.getOppUserInfo().uid,
                                    mbox.getOppUserInfo() == null ? 0 : mbox.getOppUserInfo().
                                    score, 0, "key", "99",
                                    qqString);
                // Clearing the score and label means a later upload needs fresh values from
                // upDataScore.
                qqScores = 0;
                qqString = null;
                isInit = false;
                qqIndex = 0;
                tempIndex = 0;
                messageState = 0;
                break;
        }
        // This switch also runs on the frame a request is sent, so that frame counts toward the
        // 50-frame wait.
        switch (messageState) {
            case 0:
                if (++tempIndex >= 50) {
                    qqIndex++;
                    tempIndex = 0;
                    messageState = 0;
                }
                break;
            case 1:
                qqIndex++;
                tempIndex = 0;
                messageState = 0;
                break;
            case 2:
                qqIndex++;
                tempIndex = 0;
                messageState = 0;
                break;
        }
    }

    //---------------------------------------------------------
    //新手引导
    static final byte TT_SKILL = 0;
    static final byte TT_UPDATE = 1;
    
    /**
     * TO_KEY marks a step that is completed by pressing the key in the second column of its
     * teachData row.
     */
    static final byte TO_KEY = 0;
    
    static final byte  TP_V0 = 0;
    static final byte  TP_V1 = 1;
    static final byte  TP_V2 = 2;
    
    static int teachType;
    static int teachStep;
    /**
     * teachData, teachInfos and infoXY are parallel arrays. Row teachStep of each gives the
     * expected action, the banner text and the banner's centre.
     */
    static int[][] teachData;
    static String[] teachInfos;
    static int[][] infoXY;
    /**
     * While true, keyPressed filters keys by the current step, and pausing on show or hide is
     * skipped.
     */
    static boolean isTeach;
    
    /**
     * Raw code of the key currently held. keyPressed sets it; release and checkPressKey clear it.
     */
    static int keyValue;
    /**
     * Starts tutorial TT_SKILL or TT_UPDATE at step 0. The first banner is centred on screen and
     * the rest sit near the top. Any other type keeps whatever arrays were set before.
     */
    static void toTeach(int type){
      isTeach = true;
      teachType = type;
      teachStep = 0;
      switch (teachType) {
          case TT_SKILL:
              // Seven steps: the right soft key, 8 twice, then 5 four times. These are raw codes,
              // matched against keyValue.
              teachData = new int[][]{{TO_KEY,KEY_RS},{TO_KEY,KEY_8},{TO_KEY,KEY_8},{TO_KEY,KEY_5},{TO_KEY,KEY_5},{TO_KEY,KEY_5},{TO_KEY,KEY_5},};
              teachInfos = new String[]{"按右软键进入菜单选项",
                                        "按8键选择技能",
                                        "按8键选择技能",
                                        "按5键进入技能选项",
                                        "按5键选择技能",
                                        "按5键学习技能",
                                        "按5键确认"}; 
             infoXY = new int[][]{{Map.screenWidth/2,Map.screenHeight/2},{Map.screenWidth/2,10},{Map.screenWidth/2,10},{Map.screenWidth/2,10},{Map.screenWidth/2,10},{Map.screenWidth/2,10},{Map.screenWidth/2,10}}; 
              break;    
          case TT_UPDATE:
              teachData = new int[][]{{TO_KEY,KEY_RS},{TO_KEY,KEY_8},{TO_KEY,KEY_5},{TO_KEY,KEY_6},{TO_KEY,KEY_5},{TO_KEY,KEY_5},{TO_KEY,KEY_8},{TO_KEY,KEY_8},{TO_KEY,KEY_5},{TO_KEY,KEY_5},};
              teachInfos = new String[]{"按右软键进入菜单选项",
                                        "按8键选择物品栏",
                                        "按5键选择物品栏",
                                        "按6键选择装备栏",
                                        "按5键进入装备栏",
                                        "按5键选择装备",
                                        "按8键选择升级",
                                        "按8键选择升级",
                                        "按5键确认升级",
                                        "按5键确认升级",}; 
            infoXY = new int[][]{{Map.screenWidth/2,Map.screenHeight/2},{Map.screenWidth/2,10},{Map.screenWidth/2,10},{Map.screenWidth/2,10},{Map.screenWidth/2,10},{Map.screenWidth/2,10},{Map.screenWidth/2,10},{Map.screenWidth/2,10},{Map.screenWidth/2,10},{Map.screenWidth/2,10},}; 
              break;    
      } 
    }
    
   /**
    * Draws the banner for the current step and advances when checkPressKey sees the step's key.
    */
   static void drawTeach(){
     if(!isTeach){
       return; 
     }
     if(teachInfos != null){
       Tools.addRect(Map.setOffX + infoXY[teachStep][0] - SCREEN_WIDTH / 2, Map.setOffY + infoXY[teachStep][1] - 12, SCREEN_WIDTH, 24,true, (byte) 0, 0x000000, 12000);
       Tools.addString(teachInfos[teachStep], Map.setOffX + infoXY[teachStep][0], Map.setOffY + infoXY[teachStep][1], (byte) 4, 0xffffff, 12000);
     }
     
     switch (teachData[teachStep][0]) {
        case TO_KEY:
   
          if(checkPressKey(teachData[teachStep][1])){
            teachStep++;
          }
            break;
      }
      
      
      // This end check must stay in the same call as the increment, because the next call would
      // index teachInfos and infoXY one past their end.
      if(teachStep >= teachData.length){
        System.out.println("restart");
        isTeach = false;  
        teachInfos = null;
      
      }
   }
   /**
    * Consumes the key, so one press advances at most one step even when two steps in a row expect
    * the same key, as with the two 8 steps of TT_SKILL.
    */
   static boolean checkPressKey(int key){
     if(keyValue == key){
      keyValue = 0;
        return true;
     }
     return false;
   }
}
