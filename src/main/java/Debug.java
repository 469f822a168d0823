/*
 * An in-game debug overlay built as a state machine: debugST picks which draw routine paint runs
 * each frame and which branch of ctrl handles a key. Most screens queue strings and rectangles
 * into Tools at a draw level; the two map views instead paint the map straight onto the Graphics
 * first. setDebugST switches screens, raises isDebug and zeroes the shared cursor index that every
 * list screen reuses. Held direction keys set pressed flags in ctrl; ctrlReleased clears them and
 * resets delay, and the paint routines count delay down to auto-repeat. Static helpers record
 * free-memory readings into a Vector that the monitor screen pages through.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Debug {
    /*
   *此类是对游戏的调试，可以动态显系统变量和添加内容
   *还能控制各个不同的内容
   */
    Engine engine;
    /**
     * Read once from engine.map in the constructor; Java keeps this reference, so if engine.map is
     * later assigned another object this field still points at the first one.
     */
    Map    m;

    //变量
    private int   dTime  ;

    /**
     * Screen ids stored in debugST and dispatched on by paint and ctrl; D_BATTLESCRIPT appears
     * only in ctrlReleased, where it shares the script screen's key-release handling.
     */
    private static final byte D_MENU          = 0 ;
    private static final byte D_SCRIPT        = 1 ;
    private static final byte D_MAP           = 2 ;
    private static final byte D_SPRTIE        = 3 ;
    private static final byte D_MORE        = 4 ;
    private static final byte D_SPRTIEPROPERTY = 5 ;
    private static final byte D_SYSTEMINFO     = 6 ;
    private static final byte D_RANK           = 7 ;
    private static final byte D_MAPINFO        = 8 ;
    private static final byte D_SETSPRTIE      = 9 ;
    private static final byte D_BATTLESCRIPT   = 10 ;
    private static final byte D_MONITOR        = 11 ;


    /**
     * engine.map must already be set when this runs, because m is taken from it here and never
     * refreshed.
     */
    public Debug(Engine en){
        engine = en;
        m = engine.map;
    }

    /**
     * Evaluated when the object is built, from the small font's height; it sets the main menu row
     * spacing (strHeight + 2) and the underline width under the selected item.
     */
    private int    strHeight   = GCanvas.FONT_SMALL.getHeight() ;

    //菜单
    private static final String version    = "[#] 1.0"  ;
    /**
     * Shared cursor whose meaning depends on the screen: menu row, script variable, sprite row,
     * rank digit, option row or monitor row. setDebugST resets it to 0, so each screen opens at
     * its first entry.
     */
    private        int      index      ;     //当前索引
    private        int      debugST    ;     //当前状态
    /**
     * Static, so any code can test it; setDebugST sets it true, and it is cleared by the right
     * soft key on the main menu and by confirming a level on the rank screen.
     */
    public static boolean    isDebug = false ;

    //大菜单
    private String []menu =
                          {
                          "脚本事件",
                          "设置关卡",
                          "地图属性",
                          "精灵属性",
                          "系统信息",
                          "常用功能",
                          "增加金钱",
                          "增加经验",
                          "更改移速",
                          "内存监控",
    }
                          ;

    /**
     * info must stay parallel to menu, since info[index] is read with the menu cursor; both hold
     * ten entries now.
     */
    private void drawDebugMenu(int x , int y , int drawLevel){
         drawColorScreenBG(0 , drawLevel);
        String []info = {
                        "查看、设置、脚本事件",
                        "设置开始游戏的关卡，跳关",
                        "查看地图属性，装饰，切片属性等",
                        "查看、设置精灵属性",
                        "查看常见的系统变量值",
                        "常用功能合集",
                        "每次点击增加一万金钱",
                        "每次点击增加一万经验",
                        "每次点击更改当前控制精灵nextSpeed",
                        "查看游戏各部分内存使用状况",
                       };

        int dis = strHeight + 2 ;
        for(int i = 0 ; i < menu.length ; i++){
            // Row 3 (sprites) is greyed out while engine.sprite is null, which matches switchMenu
            // refusing to enter that screen; otherwise the cursor row gets the highlight color.
            int color = ( i == 3 && !spriteIsInit() ) ? 0x999999 : i == index ? 0xffff33 :0xffffff ;
            Tools.addString(menu[i] , x + 20 , y + 30 + i * dis ,  (byte) 2,  color , drawLevel);
        }

        Tools.addString(info[index] , x + 20 ,  y + GCanvas.SCREEN_HEIGHT - 60  , (byte) 2 , 0xfff8a9, drawLevel);
        // Underline width is strHeight times the character count, so each glyph is taken to be
        // about as wide as the font is tall: 4 characters with strHeight 12 give a 48 px line.
        Tools.addRect(x + 18 , y + 32 + index * dis ,  strHeight * menu[index].length() , 1 , true , (byte) 2 , 0xffffff , drawLevel);

        drawYesNo("确定" , "退出" , drawLevel);
    }

    private boolean spriteIsInit(){
        return engine.sprite != null;
    }

    //设置游戏起点
    private int [] rank = { 0 , 0 , 0 };
    /**
     * Map offset saved by initMap and restored through m.setOff when the right soft key leaves the
     * map info or sprite placement view, so the game view returns to where it was.
     */
    int lastX , lastY;

    /**
     * Shows the three rank digits side by side, 20 px apart, with an asterisk above and below the
     * selected one; dTime parity shifts each asterisk by 1 px so the marker bobs.
     */
    private void drawSetGameRank(int x , int y , int drawLevel){
        drawColorScreenBG(0 , drawLevel);
        String [] setGameRank = {
                                "请选择初始化关卡",
                                };
       for(int i = 0 ; i < setGameRank.length ; i++){
           Tools.addString(setGameRank[i] , x + 120 , y + 30 + i* 15 , (byte) 4 , 0xfff8a9 , drawLevel);
        }
        for(int i = 0 ; i < rank.length ; i++){
            Tools.addString( rank[i] + "" , x + m.screenWidth / 2 - 30  + i * 20, y + 100  ,  (byte) 2,  0xffffff , drawLevel);
        }
        Tools.addString("*" ,x + m.screenWidth / 2 - 30 + index * 20, y + 80 + (dTime % 2 == 0 ? -1 : 0), (byte) 2,  0xffffff , drawLevel);
        Tools.addString("*" ,x + m.screenWidth / 2 - 30 + index * 20, y + 105+ (dTime % 2 == 0 ? 1  : 0), (byte) 0,  0xffffff , drawLevel);
        drawYesNo(GCanvas.gameStatus > 0 ?"跳至此关" : "" , "更改" , drawLevel);
    }

    /**
     * Reads the digits most significant first: {1, 2, 3} gives 1*100 + 2*10 + 3*1 = 123.
     */
    private int getRank(int [] dat) {
        int rank = 0 ;
        for(int i = 0 ; i < dat.length ; i++) {
            rank += dat[i] * square(10 , dat.length - 1 - i) ;
        }
        return rank ;
    }

    /**
     * Returns base raised to exponent by repeated multiplication; an exponent of 0 or below
     * returns 1, and large results wrap silently in int. square(10, 2) = 100.
     */
    static int square(int base , int exponent) {
        int pro = 1 ;
        for(int i = 0 ; i < exponent ; i++) {
            pro *= base ;
        }
        return pro ;
    }


    //地图属性
    private void drawMapProperty(int x , int y , int drawLevel){
        // When m.enemys is null the local toString returns null, and string concatenation then
        // shows the text "null".
        String [] mapProperty = {
                                "地图序号 ： " + m.mapID ,
                                "地图名称 ： " + m.mapName,
                                "地图文件 ： " + (engine.map.fileName == null ? "null" : m.fileName + "a.dat"),
                                "战斗背景 ： " + m.battleBg ,
                                "敌人等级 ： " + (m.mfLevel + "")  ,
                                "敌人类型 ： " + toString(m.enemys) ,
                                };
        drawColorScreenBG(0 , drawLevel);
        for(int i = 0 ; i < mapProperty.length ; i++){
            Tools.addString(mapProperty[i] , x + 20 , y + 30 + i * 15 , (byte) 2 , 0xffffff , drawLevel);
        }
        // The left label appears only when mData[0] exists, the same check ctrl makes before it
        // opens the map info view.
        drawYesNo( m.mData[0] != null ? "全局地图" : "" , "返回" , drawLevel);
    }

    /**
     * Every value is followed by a comma, the last one included: {3, 5} becomes "3,5,". A null
     * array gives null rather than an empty string.
     */
    private String toString(short [] dat) {
        String str = null ;
        if(dat != null)
        {
        str = new String("");
        for(int i = 0 ; i < dat.length ; i++) {
            str += dat[i] + ",";
        }
        }
        return str ;
    }

    //地图调试菜单
    private void initMap(){
        // Saves the current map offset so it can be restored on exit, and puts the cursor on the
        // top-left tile.
        lastX = m.setOffX;
        lastY = m.setOffY;
        px = 0; py = 0 ;
    }
    /**
     * Flipped by the #, * and 0 keys in the map info view; only drawMapInfo reads them, while the
     * sprite placement view always draws the grid and blocked tiles.
     */
    boolean showDecorations  = true , showCanNotMove = true , showGrid = true;

    /**
     * Cursor in map pixel coordinates. Every move is one whole tile, and it is clamped to
     * 0..(mapSize-1)*tile size, with mapSize[0] as the column count for x and mapSize[1] as the
     * row count for y.
     */
    int px , py  ;
    /**
     * Text is placed relative to the map offset, so it stays fixed on screen while the map
     * scrolls. The tile readout is integer division: px 96 with tileWidth 16 shows column 6.
     */
    private void drawMapInfoUI(int drawLevel){// 绘制格子和坐标
        //坐标
        Tools.addColorString("坐标 (" + px + "," + py + ")" , m.setOffX + 2 ,  m.setOffY + 2 , (byte) 0 , 0 , 0xe5d56f ,drawLevel );
        //格子
        Tools.addColorString("格子 (" + (px / m.tileWidth) + "," + (py / m.tileHight) + ")" , m.setOffX + m.screenWidth - 2 ,  m.setOffY + 2 , (byte) 6 , 0 , 0xe5d56f , drawLevel );
        String [] str =
                       {
                       "[#] 装饰",  //装饰开关
                       "[0] 阻挡",  //阻挡开关
                        "[*] 网格",  //网格
                        };
        for(int i = 0 ; i < str.length ; i++){
            Tools.addColorString(str[i] , m.setOffX + 2 ,  m.setOffY + m.screenHeight - 2 - 15 * i , (byte) 2, 0 , 0xe5d56f , drawLevel );
        }
    }
    //不可移动区域
    private void drawCanNotMove(int drawLevel){
        // Tile data is indexed column-major, index = column * mapSize[1] + row, and n is the tile
        // at the screen's top-left. With setOffX 32, setOffY 48, 16 px tiles and mapSize[1] = 20,
        // n = 2*20 + 3 = 43.
        int n  = m.setOffX / m.tileWidth * m.mapSize[1] + m.setOffY / m.tileHight;
        // The +2 covers partly visible tiles at both edges of the screen.
        int nw = m.screenWidth / m.tileWidth + 2;
        int nh = m.screenHeight / m.tileHight + 2;
        for(int j = 0 ; j < nw ; j++) {
        int s = n + j * m.mapSize[1];
        for(int k = s ; k < s + nh ; k++) {
             // Skips indexes outside the tile array at the map's far end.
             if(k >= m.mData[0].length || k < 0) continue;
             // Turns the index back into pixel coordinates: k = 43 with mapSize[1] = 20 gives
             // column 2, row 3, which with 16 px tiles is (32, 48).
             int x = k / m.mapSize[1] * m.tileWidth;
             int y = k % m.mapSize[1] * m.tileHight;
             // Passability is tested at the tile's centre; blocked tiles get an outline whose
             // color switches every 5 frames (dTime % 10 < 5).
             if(!m.canRun(x + m.tileWidth / 2 ,  y+ m.tileHight / 2)){
                Tools.addRect(x , y , m.tileWidth , m.tileHight , false , (byte) 0 , dTime % 10 < 5?0xff0000 : 0xffff99 , drawLevel);
              }
          }
        }
    }
    //整饰调试
    private void drawDecorations(){
    }
    //打开地图调试
    private void drawMapInfo(Graphics g){
      // The map is painted straight onto the Graphics at the current offset; the overlays below
      // are only queued and come out later through Tools.
      engine.map.drawMap(g , m.setOffX , m.setOffY);
      drawMapInfoUI(9999) ;
      if(showGrid) {
        drawGrid(30);
      }
      if(showCanNotMove) {
        drawCanNotMove(30);
      }
      if(showDecorations) {
        drawDecorations();
      }
      drawCursor(9999);
      m.moveSrceen(px , py);
      // Auto-repeat: ctrl already moved one tile on the key press. Each frame the key is held,
      // delay, set back to 8 on release, is decremented, and once it reaches 0 the cursor moves
      // one tile per frame. delay is one counter shared by every direction and screen.
      if(pressedUp){
          if(--delay<=0) py -= m.tileHight ;
          py = Math.max(0 , py);
      }
      if(pressedDown){
          if(--delay<=0) py += m.tileHight  ;
          py = Math.min(py , (m.mapSize[1] - 1) * m.tileHight);
      }

      if(pressedLeft){
          if(--delay<=0) px -= m.tileWidth ;
          px = Math.max(0 , px);
      }
      if(pressedRight){
          if(--delay<=0) px += m.tileWidth  ;
          px = Math.min(px , (m.mapSize[0] - 1) * m.tileWidth);
      }

      drawYesNo("" , "返回" , 9999);
    }
    /**
     * An 8x8 filled circle at the cursor tile's corner, inset 4 px, flashing every 2 frames.
     */
    private void drawCursor(int drawLevel) {
        Tools.addARC(px + 4 , py + 4 , 8 , 8 , 0 , 360 , true , (byte) 0 , dTime % 4 < 2 ? 0xff0000 : 0xffff99 , drawLevel);
    }

    //脚本调试
    private int    rowNumber = 14 ;
    /**
     * Set by ctrl when a direction key is pressed and cleared only by ctrlReleased; the paint
     * routines poll them to auto-repeat.
     */
    private boolean pressedUp , pressedDown , pressedLeft , pressedRight;
    /**
     * Sprite picked on the sprite list and used by the property and placement screens; it is
     * separate from engine.spriteIndex, the controlled sprite, which key 0 sets.
     */
    byte spriteIndex ;
    /**
     * Lists script variables in pages of rowNumber entries and draws the page that holds index;
     * the toggle itself happens in ctrl on OK/5.
     */
    private void drawScript(int x , int y , int drawLevel){
        drawColorScreenBG(0 , drawLevel);
        String [] title = {
                            "事件ID", "事件值"
                           };
        final int dis = 15;
        for(int i = 0 ; i < title.length ; i++){
            Tools.addString(title[i] , x + 60 + i * GCanvas.SCREEN_WIDTH / 2 , y + 30, (byte) 4, 0xe5d56f , drawLevel);
        }
        // The page starts at index / rowNumber * rowNumber: with rowNumber 14 and index 30 it
        // shows entries 28 to 41, cut short at the array's end.
        for(int i = index / rowNumber * rowNumber ; i < Math.min(( index / rowNumber) * rowNumber + rowNumber , Variable.scriptVar.length); i++) {
              Tools.addString("event[" + i + "] : " , x + 60 , y + 50 + (i % rowNumber) * dis ,  (byte) 4 , 0xffffff , drawLevel);
              // Non-zero values get a different color from zero values, so set flags stand out.
              Tools.addString(Variable.scriptVar[i] + "" , x + 180 , y + 50 + (i % rowNumber) * dis ,  (byte) 4 , Variable.scriptVar[i] == 0 ? 0xffffff : 0x33ff33 , drawLevel);
        }
        Tools.addRect(x + 10 , y + 58 + index % rowNumber * dis ,  200 , 1 , true , (byte) 2 , 0xffffff , drawLevel);
        Tools.addString( index + " / " + (Variable.scriptVar.length) , x + 120, y + GCanvas.SCREEN_HEIGHT - 10 , (byte) 4 , 0xffffff , drawLevel);
        if(index >= rowNumber) Tools.addString( "<<" , x + 60, y + GCanvas.SCREEN_HEIGHT - 10 , (byte) 4 , dTime % 3 == 0 ? 0xffffff : 0xff0000 , drawLevel);
        // With 100 variables the bound is 100 / 14 * 14 = 98, so ">>" shows for every index up to
        // 98.
        if(index <= Variable.scriptVar.length / rowNumber * rowNumber) Tools.addString( ">>" , x + 180, y + GCanvas.SCREEN_HEIGHT - 10 , (byte) 4 , dTime % 3 == 0 ? 0xffffff : 0xff0000 , drawLevel);

        // Same hold-to-repeat scheme as the map cursor, clamped to the valid variable range.
        if(pressedUp){
            if(--delay<=0) --index;
            index = Math.max(0 , index);
        }
        if(pressedDown){
            if(--delay<=0) ++index;
            index = Math.min(index , Variable.scriptVar.length - 1);
        }
        drawYesNo("修改" , "返回" , drawLevel);
    }

    //人物调试调试
    private void drawSprite(int x , int y , int drawLevel){
        // Returns without queueing anything when there are no sprites; switchMenu also refuses to
        // enter this screen in that case.
        if(engine.sprite == null) return ;
        drawColorScreenBG(0 , drawLevel);
        final int dis = 15;
        String [] title = {
                            "精灵ID", "名称", "可见", "整格"
                           };
        for(int i = 0 ; i < title.length ; i++){
            Tools.addString(title[i] , x + 50 + i * 50, y + 30, (byte) 4, 0xe5d56f , drawLevel);
        }
        for(int i = 0 ; i < engine.sprite.length ; i++) {
              Tools.addString(i + "" , x + 50 , y + 50 + i * dis,  (byte) 4 , 0xffffff , drawLevel);
              Tools.addString(engine.sprite[i].name , x + 100 , y + 50 + i * dis,  (byte) 4 , 0xffffff , drawLevel);
              Tools.addString(engine.sprite[i].visible + "" , x + 150 , y + 50 + i * dis,  (byte) 4 , 0xffffff , drawLevel);
              // The tile-alignment column turns red for any sprite whose position is not on a tile
              // corner.
              Tools.addString(isFullTile(engine.sprite[i]) + "" , x + 200 , y + 50 + i * dis,  (byte) 4 , isFullTile(engine.sprite[i]) ? 0xffffff : 0xff0000 , drawLevel);
        }
        Tools.addString("[0]"  + "设置当前控制精灵",  x + 120 , y + GCanvas.SCREEN_HEIGHT - strHeight / 2 - 2, (byte) 4, 0xffffff , drawLevel);
        // The asterisk marks the controlled sprite (engine.spriteIndex) and blinks; the underline
        // below marks the cursor row.
        Tools.addString("*",  x + 30 , y + 50 + engine.spriteIndex * dis ,  (byte) 4, dTime % 2 == 0 ? 0xffffff : 0xff0000 , drawLevel);
        Tools.addRect(x + 10 , y + 58 + index * dis ,  220 , 1 , true , (byte) 2 , 0xffffff , drawLevel);
        drawYesNo("查看" , "返回" , drawLevel);
    }

    /**
     * True only when both coordinates are tile multiples: x 48, y 40 with 16 px tiles gives 48 %
     * 16 = 0 but 40 % 16 = 8, so false.
     */
    boolean isFullTile(Sprite s) {
        return s.x % m.tileWidth == 0 && s.y % m.tileHight == 0;
    }

    //查看精灵状态
    private void drawSpriteProperty(Sprite s, int x , int y , int drawLevel)
    {
      // Indexed by s.dir in the order up, right, down, left, so s.dir must lie in 0..3.
      final String [] DIR = {"上" , "右" , "下" , "左"};
      // The step line adds a warning when STEP is at least one tile wide.
      String []spriteProperty = {
                                 "序号 ： " + s.ID ,
                                 "坐标 ： (" + s.x + " , " + s.y + ")" + "(" +  s.x / m.tileWidth + " , " + s.y / m.tileHight + ")",
                                 "面向 ： " + DIR[s.dir],
                                 "状态 ： " + s.curStates ,
                                 "步长 ： " + s.STEP +" 像素" + (s.STEP >= m.tileWidth ? "（值过大）" : ""),
                                 "行动 ： " + s.aiMode ,
                                 "图片 ： s" + s.modle + ".png",
                                 "索引 ： " + s.index,
                                };
      drawColorScreenBG(0 , drawLevel);
      for(int i = 0 ; i < spriteProperty.length ; i++){
          Tools.addString(spriteProperty[i] , x + 20 , y + 30 + i * 15 , (byte) 2 , 0xffffff , drawLevel);
      }
      drawYesNo("设置"  , "返回", drawLevel);
    }

    //设置精灵
    private void drawSetSprite(Graphics g){
      // Works like drawMapInfo, but always draws the grid and blocked tiles, and its bottom label
      // shows whether the selected sprite is visible (key 0 toggles it).
      engine.map.drawMap(g , m.setOffX , m.setOffY);

      Tools.addColorString("坐标 (" + px + "," + py + ")" , m.setOffX + 2 ,  m.setOffY + 2 , (byte) 0 , 0 , 0xe5d56f  , 9999);
      Tools.addColorString("格子 (" + (px / m.tileWidth) + "," + (py / m.tileHight) + ")" , m.setOffX + m.screenWidth - 2 ,  m.setOffY + 2 , (byte) 6 , 0 , 0xe5d56f , 9999 );
      Tools.addColorString("[0] " + (engine.sprite[spriteIndex].visible ? "可见" : "隐藏") , m.setOffX + m.screenWidth / 2 ,  m.setOffY + m.screenHeight - strHeight / 2 - 2 , (byte) 4 , 0 , 0xe5d56f , 9999 );

      drawGrid(30);
      drawCanNotMove(30);
      drawDecorations();
      drawCursor(9999);
      m.moveSrceen(px , py);
      if(pressedUp){
          if(--delay<=0) py -= m.tileHight ;
          py = Math.max(0 , py);
      }
      if(pressedDown){
          if(--delay<=0) py += m.tileHight  ;
          py = Math.min(py , (m.mapSize[1] - 1) * m.tileHight);
      }

      if(pressedLeft){
          if(--delay<=0) px -= m.tileWidth ;
          px = Math.max(0 , px);
      }
      if(pressedRight){
          if(--delay<=0) px += m.tileWidth  ;
          px = Math.min(px , (m.mapSize[0] - 1) * m.tileWidth);
      }
      drawYesNo("确定放置" , "返回" , 9999);
    }

    //系统信息
    private void drawSystemInfo(int x , int y , int drawLevel){
        // Snapshot of static game state read fresh each frame; it has no actions besides going
        // back.
        drawColorScreenBG(0 , drawLevel);
        String []systemInfo = {
                                "玩家控制权: "      + (Script.isUserCtrl),
                                "系统事件: "        + (GCanvas.systemEvent),
                                "当前脚本事件: "    + (Script.curEvent),
                                "当前全局事件: "    + (Script.curGEvent),
                                "temp : "          + Variable.temp,
                                "焦点精灵ID: "      + (engine.spriteIndex),
                                "其他1: "        ,
                              };
         for(int i = 0 ; i < systemInfo.length ; i++){
            Tools.addString(systemInfo[i] , x + 20 , y + 30 + i * 15 , (byte) 2 , 0xffffff , drawLevel);
         }
        drawYesNo("" , "返回", drawLevel);
    }

    /**
     * Option names; index i here goes with more[i] and moreInfo[i].
     */
    String [] moreMenu = {
                          "内存监视",
                          "精灵标记",
                          "游戏速度",
                          "地图网格",
                          "触雷开关"
                          };
    String []moreInfo = {
                           "打印内存使用情况和绘图次数",
                           "在每个精灵身上标记出精灵的ID",
                           "可以按1，3键改变游戏速度",
                           "显示地图网格",
                           "关闭/开启地图上的明雷"
                           };
    /**
     * Sized from moreMenu so every option has a flag; ctrl toggles them and screenPrint reads
     * more[0], more[1] and more[3].
     */
    boolean more [] = new boolean[moreMenu.length];
    private void drawMore(int x , int y , int drawLevel){

      drawColorScreenBG(0 , drawLevel);
      final int dis = 15;

      for(int i = 0 ; i < moreMenu.length ; i++){
        Tools.addString(moreMenu[i] , x + 80 , y + 50 + i * dis,  (byte) 4 , 0xffffff , drawLevel);
        Tools.addString(more[i] ? "开启" : "关闭" ,  x + 160 , y + 50 + i * dis,  (byte) 4 , 0xffffff , drawLevel);
      }
      Tools.addRect(x + 10 , y + 58 + index * dis ,  220 , 1 , true, (byte) 2 , 0xffffff , drawLevel);
      Tools.addString(moreInfo[index] ,  x + 20 , y + 240 , (byte) 2 , 0xfff8a9, drawLevel);

      drawYesNo("确定" , "返回", drawLevel);
    }

    /**
     * An overlay drawn apart from paint that also increments dTime, so in a frame where both run
     * the blink counter advances twice.
     */
    public void screenPrint(int x , int y , int drawLevel) {
        dTime++;

        if(more[0]){
          // Raw byte counts from the runtime, plus Tools.max_obj as the draw count.
          Tools.addString("总内存: " + Runtime.getRuntime().totalMemory() , x + 5 , y + 10 , (byte) 0 , 0xff0000 , drawLevel);
          Tools.addString("剩余内存: " + Runtime.getRuntime().freeMemory() , x + 5 , y + 30, (byte) 0 , 0xff0000 , drawLevel);
          Tools.addString("绘图次数: " + Tools.max_obj , x + 5 , y + 50, (byte) 0 , 0xff0000 , drawLevel);
        }
        if(more[1]){
          // Labels are drawn only during ST_PLAY with sprites loaded, at each sprite's map
          // coordinates.
          if(engine.sprite != null && GCanvas.gameStatus == GCanvas.ST_PLAY) {
            for(int i = 0 ; i < engine.sprite.length ; i++){
              Tools.addColorString(i + "" , engine.sprite[i].x + 4 , engine.sprite[i].y , (byte) 2 , 0 , dTime % 4 < 2 ? 0xff0000 : 0xffff99 , drawLevel);
            }
          }
        }
        if(more[2]){
        }
        if(more[3] && GCanvas.gameStatus == GCanvas.ST_PLAY){
          drawGrid(30);
        }
    }
    /**
     * Outlines every other column and row as a tile-wide rectangle across the whole map; the edges
     * of neighbouring rectangles make up every grid line. With mapSize[0] = 5 the rectangles at
     * columns 0, 2 and 4 give lines at x = 0 to 5 tiles.
     */
    private void drawGrid(int drawLevel) {
        for(int i = 0 ; i < m.mapSize[0] ; i += 2){
            Tools.addRect(   i * m.tileWidth ,
                             0 ,
                             m.tileWidth ,
                             m.mapSize[1] * m.tileHight ,
                             false , (byte) 0 ,
                             0xff , drawLevel);
        }
        for(int i = 0 ; i < m.mapSize[1] ; i += 2){
            Tools.addRect(   0 ,
                             i * m.tileHight ,
                             m.mapSize[0] * m.tileWidth,
                             m.tileHight ,
                             false , (byte) 0 ,
                             0xff , drawLevel);
        }
    }
    //设置帧数
    private short [] sleepTime = {
                                  30 , 45 , 60 , 90 , 120 , 300 , 500,  1000
                                  };
    private byte  sleepIndex = 1;
    public void setGameSleepTime(int keyCode) {
        if(more[2]) {
        }
    }

    /**
     * Each call draws the current screen only; D_BATTLESCRIPT has no case here, so nothing is
     * drawn in that state.
     */
    public void paint(Graphics g , int x , int y , int drawLevel){
        dTime ++ ;
        switch(debugST){
            case D_MENU    :  drawDebugMenu ( x , y , drawLevel);
                              break ;
            case D_SCRIPT  :  drawScript    ( x , y , drawLevel);
                              break ;
            case D_MAP     :  drawMapProperty ( x , y , drawLevel);
                              break ;
            case D_SPRTIE  :  drawSprite       ( x , y , drawLevel);
                              break ;
            case D_MORE    :  drawMore ( x , y , drawLevel);
                              break ;
            // Both map views take the Graphics and place everything by the map offset, ignoring x
            // and y.
            case D_MAPINFO :   drawMapInfo(g) ;
                               break ;
            case D_SPRTIEPROPERTY : drawSpriteProperty(engine.sprite[spriteIndex] , x , y ,  drawLevel);
                                    break ;
            case D_SETSPRTIE  : drawSetSprite ( g ) ;
                                break;
            case D_MONITOR    : drawMonitor  (x ,  y , drawLevel);
                                break ;
            case D_SYSTEMINFO : drawSystemInfo ( x ,  y ,  drawLevel);
                                break ;
            case D_RANK       : drawSetGameRank( x ,  y ,  drawLevel);
                                break ;
        }
    }

    //通用函数---------------------------------------------------
    //按键码：-1 上，-2 下，-3 左，-4 右，-5 确认，-21 左软键，-22 右软键，48~57 数字键
    public void ctrlReleased(int keyCode){
          // Releasing a direction key clears its held flag and resets delay to 8, so the next hold
          // waits 8 frames before auto-repeat starts.
          switch(debugST) {
              case  D_MAPINFO  :
              case  D_SETSPRTIE :
                  switch(keyCode){
                      case GCanvas.KEY_UP: case GCanvas.KEY_2:
                              pressedUp    = false ;
                              delay  = 8 ;
                          break ;
                      case GCanvas.KEY_RIGHT: case GCanvas.KEY_6:
                              pressedRight = false ;
                              delay = 8 ;
                          break ;
                      case GCanvas.KEY_DOWN: case GCanvas.KEY_8:
                              pressedDown = false ;
                              delay = 8 ;
                          break ;
                      case GCanvas.KEY_LEFT: case GCanvas.KEY_4:
                              pressedLeft = false ;
                              delay = 8 ;
                          break ;
                  }
                  break;
              case  D_BATTLESCRIPT   :
              case  D_SCRIPT   :
                  switch(keyCode){
                      case GCanvas.KEY_UP: case GCanvas.KEY_2:
                            pressedUp   = false ;
                            delay = 8 ;
                          break ;
                      case GCanvas.KEY_DOWN: case GCanvas.KEY_8:
                            pressedDown = false ;
                            delay = 8 ;
                          break ;
                  }
                  break ;
          }
    }
    /**
     * Frame countdown before held keys repeat, shared by every screen that auto-repeats.
     */
    int delay = 8 ;
    /**
     * Key handler for the active screen; key codes are the GCanvas constants, and the right soft
     * key generally goes back one level.
     */
    public void ctrl(int keyCode){
      int len = 0 ;
      switch(debugST){
          /**初级调试界面/******/
          case D_MENU :
                        switch(keyCode){
                            case GCanvas.KEY_UP: case GCanvas.KEY_2:
                                // Up and down wrap around the main menu ends.
                                index = index == 0 ? (menu.length - 1) : (index - 1);
                                break ;
                            case GCanvas.KEY_DOWN: case GCanvas.KEY_8:
                                index = index == (menu.length - 1) ? 0 : (index + 1);
                                break ;
                            //选中
                            case GCanvas.KEY_LS: case GCanvas.KEY_OK: case GCanvas.KEY_5:
                                switchMenu() ;
                                break ;
                            case GCanvas.KEY_RS:
                                isDebug = false ;
                                break ;
                        }

              break ;
          /**脚本事件/******/
          case D_SCRIPT :
                          switch(keyCode){
                            case GCanvas.KEY_UP: case GCanvas.KEY_2:
                                 pressedUp = true ;
                                 // The press moves one step at once unless delay is exactly 0;
                                 // after that the paint routine takes over the repeats while the
                                 // key is held.
                                 if(delay != 0)
                                   index = index == 0 ? 0 : (index - 1);
                             break ;
                            case GCanvas.KEY_DOWN: case GCanvas.KEY_8:
                                pressedDown = true ;
                                if(delay != 0){
                                  index = ((index == Variable.scriptVar.length - 1) ? Variable.scriptVar.length - 1 :  (index + 1));
                                }
                              break ;
                            case GCanvas.KEY_RIGHT: case GCanvas.KEY_6:
                               // Left and right jump a whole page of rowNumber entries, clamped to
                               // the array's bounds.
                               index += rowNumber ;
                               index = Math.min(Variable.scriptVar.length - 1 , index);
                              break ;
                            case GCanvas.KEY_LEFT: case GCanvas.KEY_4:
                              index -= rowNumber ;
                              index = Math.max(0 , index);
                             break ;
                            case GCanvas.KEY_OK: case GCanvas.KEY_5:
                              // Any non-zero value becomes 0 and 0 becomes 1, so a value of 5 is
                              // cleared, not kept.
                              Variable.scriptVar[index] = (byte)(Variable.scriptVar[index] == 0 ? 1 : 0);
                              break ;
                            case GCanvas.KEY_RS: setDebugST(D_MENU);
                              break ;
                          }
                     break ;
          /**地图模式切换  [D_MAP]-[D_MAPINFO] /******/
          case D_MAP :     switch(keyCode){
                              case GCanvas.KEY_LS: case GCanvas.KEY_OK: case GCanvas.KEY_5:
                                        // The map view opens only when mData[0] exists, since
                                        // drawCanNotMove reads its length.
                                        if(m.mData[0] != null) {
                                            initMap();
                                            setDebugST(D_MAPINFO) ;
                                        }
                              break ;
                              case GCanvas.KEY_RS: setDebugST(D_MENU);
                                  break ;
                            }
              break ;
          /**精灵状态 [D_SPRTIE]  [D_SPRTIEPROPERTY]/******/
          case D_SPRTIE :     switch(keyCode){
                               case GCanvas.KEY_0:
                                   // Key 0 makes the cursor row the player-controlled sprite; the
                                   // value is cast to byte.
                                   engine.spriteIndex = (byte)index;
                                   break;
                               case GCanvas.KEY_UP: case GCanvas.KEY_2:
                                   index = index == 0 ? (engine.sprite.length - 1) : (index - 1);
                               break ;
                               case GCanvas.KEY_DOWN: case GCanvas.KEY_8:
                                   index = index == (engine.sprite.length - 1) ? 0 : (index + 1);
                               break ;
                               case GCanvas.KEY_LS: case GCanvas.KEY_OK: case GCanvas.KEY_5:
                                   // The row is remembered in spriteIndex before the switch,
                                   // because setDebugST zeroes index.
                                   spriteIndex = (byte)index;
                                   setDebugST(D_SPRTIEPROPERTY);
                               break ;
                               case GCanvas.KEY_RS:
                                   setDebugST(D_MENU);
                               break ;
                              }
              break ;
        case  D_MORE   : //开启更多
                              switch(keyCode){
                                  case GCanvas.KEY_UP: case GCanvas.KEY_2:
                                      index = index == 0 ? (moreMenu.length - 1) : (index - 1);
                                      break ;
                                  case GCanvas.KEY_DOWN: case GCanvas.KEY_8:
                                      index = index == (moreMenu.length - 1) ? 0 : (index + 1);
                                      break ;
                                  case GCanvas.KEY_LS: case GCanvas.KEY_OK: case GCanvas.KEY_5:
                                      // OK flips the option under the cursor; its effect shows in
                                      // screenPrint.
                                      more[index] = !more[index];
                                      break ;
                                  case GCanvas.KEY_RS:
                                      setDebugST(D_MENU);
                                      break ;
                              }
                              break ;
                    case D_MAPINFO : switch(keyCode){
                                        case GCanvas.KEY_RS:
                                            setDebugST(D_MAP);
                                            // Restores the offset saved by initMap, so the game
                                            // view returns to where it was.
                                            m.setOff(lastX , lastY);
                                            break;
                                        case GCanvas.KEY_UP: case GCanvas.KEY_2:
                                            pressedUp = true ;
                                            if(delay != 0)
                                              py = py == 0 ? 0 : (py - m.tileHight);
                                        break ;
                                        case GCanvas.KEY_RIGHT: case GCanvas.KEY_6:
                                           pressedRight = true ;
                                           if(delay != 0)
                                             px = px == (m.mapSize[0] - 1) * m.tileWidth ? (m.mapSize[0] - 1) * m.tileWidth : (px + m.tileWidth);
                                        break ;
                                        case GCanvas.KEY_LEFT: case GCanvas.KEY_4:
                                            pressedLeft = true ;
                                            if(delay != 0)
                                               px = px == 0 ? 0 : (px - m.tileWidth);
                                        break ;
                                        case GCanvas.KEY_DOWN: case GCanvas.KEY_8:
                                            pressedDown = true ;
                                            if(delay != 0)
                                              py = py == (m.mapSize[1] - 1) * m.tileHight ? (m.mapSize[1] - 1) * m.tileHight : (py + m.tileHight);
                                        break ;
                                        case GCanvas.KEY_POUND:
                                            showDecorations = !showDecorations ;
                                        break ;
                                        case GCanvas.KEY_STAR:
                                            showGrid   = !showGrid ;
                                        break ;
                                        case GCanvas.KEY_0:
                                            showCanNotMove = !showCanNotMove ;
                                        break ;
                                    }
                    break ;
        case   D_SETSPRTIE : switch(keyCode){
                                        case GCanvas.KEY_RS:
                                            setDebugST(D_SPRTIE);
                                            m.setOff(lastX , lastY);
                                            break;
                                        case GCanvas.KEY_LS: case GCanvas.KEY_OK: case GCanvas.KEY_5:
                                            // The sprite's y is put one tile below the cursor row,
                                            // the reverse of the D_SPRTIEPROPERTY entry, where py
                                            // is the sprite's tile row minus one tile: a sprite at
                                            // y 80 with 16 px tiles opens with py 64 and, if
                                            // confirmed at once, goes back to y 80.
                                            engine.sprite[spriteIndex].x = px;
                                            engine.sprite[spriteIndex].y = py + m.tileHight;
                                            setDebugST(D_SPRTIE);
                                            // After placing, the screen is adjusted around the new
                                            // position instead of restoring the saved offset as
                                            // the right soft key does.
                                            m.adjustScreen(px , py + m.tileHight);
                                            break;
                                        case GCanvas.KEY_UP: case GCanvas.KEY_2:
                                            pressedUp = true ;
                                            if(delay != 0)
                                              py = py == 0 ? 0 : (py - m.tileHight);
                                        break ;
                                        case GCanvas.KEY_RIGHT: case GCanvas.KEY_6:
                                           pressedRight = true ;
                                           if(delay != 0)
                                             px = px == (m.mapSize[0] - 1) * m.tileWidth ? (m.mapSize[0] - 1) * m.tileWidth : (px + m.tileWidth);
                                        break ;
                                        case GCanvas.KEY_LEFT: case GCanvas.KEY_4:
                                            pressedLeft = true ;
                                            if(delay != 0)
                                               px = px == 0 ? 0 : (px - m.tileWidth);
                                        break ;
                                        case GCanvas.KEY_DOWN: case GCanvas.KEY_8:
                                            pressedDown = true ;
                                            if(delay != 0)
                                              py = py == (m.mapSize[1] - 1) * m.tileHight ? (m.mapSize[1] - 1) * m.tileHight : (py + m.tileHight);
                                        break ;
                                        case GCanvas.KEY_0:
                                            // Key 0 toggles visibility of the sprite being placed,
                                            // which the bottom label shows.
                                            engine.sprite[spriteIndex].visible = !engine.sprite[spriteIndex].visible ;
                                        break ;
                                    }
                    break ;
        case D_SPRTIEPROPERTY : switch(keyCode){
                                   case GCanvas.KEY_RS: setDebugST(D_SPRTIE);
                                       break ;
                                   case GCanvas.KEY_LS: case GCanvas.KEY_OK: case GCanvas.KEY_5:
                                       initMap();
                                       // Snaps the sprite's position to its tile corner, then
                                       // raises py by one tile to match the placement rule.
                                       px = (engine.sprite[spriteIndex].x / m.tileWidth) * m.tileWidth;
                                       py = (engine.sprite[spriteIndex].y / m.tileHight) * m.tileHight - m.tileHight ;
                                       setDebugST(D_SETSPRTIE);
                                       break ;
                                  }
               break ;
        case D_SYSTEMINFO : switch(keyCode){
                                  case GCanvas.KEY_RS: setDebugST(D_MENU);
                                  break ;
                              }
              break ;
        case D_RANK  :   switch(keyCode){
                            case GCanvas.KEY_UP: case GCanvas.KEY_2:
                                  rank[index] = (rank[index] == 9 ? 0 : (rank[index] + 1));
                                  break ;
                            case GCanvas.KEY_DOWN: case GCanvas.KEY_8:
                                  rank[index] = (rank[index] == 0 ? 9 : (rank[index] - 1));
                                  break ;
                            case GCanvas.KEY_LEFT: case GCanvas.KEY_4:
                                  index = index == 0 ? (rank.length - 1) : (index - 1);
                                  break ;
                            case GCanvas.KEY_RIGHT: case GCanvas.KEY_6:
                                  index = index == (rank.length - 1) ? 0 : (index + 1);
                                  break ;
                            case GCanvas.KEY_5:
                            case GCanvas.KEY_OK:
                            case GCanvas.KEY_LS:
                                  // The play position and direction are set to -1 before the level
                                  // number from getRank goes to setRankEnd, and the debug overlay
                                  // then closes.
                                  engine.playX = -1;
                                  engine.playY = -1; //精灵坐标
                                  engine.playDir = -1;
                                  engine.setRankEnd(getRank(rank)) ;
                                  isDebug = false ;
                                  break ;
                            case GCanvas.KEY_RS:
                                  setDebugST(D_MENU);
                                  break ;
                          }
                  break ;
        // len is read before the switch so the right key can clamp paging to the recorded entries.
        case D_MONITOR : len = memory.size();
                            switch(keyCode) {
                              case GCanvas.KEY_RS: setDebugST(D_MENU);
                              break ;
                              case GCanvas.KEY_LEFT: case GCanvas.KEY_4:
                                  index = Math.max(0  , index - rowNumber);
                                  break;
                              case GCanvas.KEY_RIGHT: case GCanvas.KEY_6:
                                  index = Math.min(len - 1  , index + rowNumber);
                                  break;
                          }
                  break ;
      }
    }

    //切换 大菜单
    private void switchMenu() {
        // Menu positions map to states: 0→script, 1→level, 2→map,
        // 3→sprites, 4→system info, 5→more, 9→memory monitor; entry 7 has no case, so pressing it
        // does nothing.
        switch(index) {
            case 0 : setDebugST(D_SCRIPT);
                     break ;
            case 1 : setDebugST(D_RANK);
                     break ;
            case 2 : setDebugST(D_MAP);
                     break ;
            case 3 : if(spriteIsInit())
                  setDebugST(D_SPRTIE);
               break ;
            case 4 : setDebugST(D_SYSTEMINFO);
                     break ;
            case 5 : setDebugST(D_MORE);
                     break ;
            case 6 : drawColorScreenBG(0xffffff , 10000);
                     engine.money += 10000;
                     break ;
            case 8 : setSpriteNextSpeed();
                     break ;
            case 9 : setDebugST(D_MONITOR);
                     break ;
        }
    }

    //设置调试状态
    public void setDebugST(byte st) {
        // Also raises isDebug, so any screen switch turns the overlay on; zeroing index makes
        // every screen start at its first entry.
        isDebug = true ;
        debugST = st ;
        index = 0 ;
    }

    //绘画背景
    private void drawColorScreenBG(int color, int drawLevel) {
        // Covers the screen and an extra 20 px above and below the offset; a 0 color is the
        // backdrop for each screen, and 0xffffff at level 10000 is used by the money and speed
        // actions.
        Tools.addRect(m.setOffX , m.setOffY - 20 , m.screenWidth , m.screenHeight + 40, true, (byte) 0 , color , drawLevel);
    }
    //添加左右键
    private void drawYesNo(String str1 , String str2 , int drawLevel) {
        // A null label is skipped; left labels anchor bottom-left and right labels bottom-right of
        // the screen.
        if(str1 != null) {
            Tools.addString(str1 , m.setOffX + 2 , m.setOffY + GCanvas.SCREEN_HEIGHT - 2 , (byte) 2, 0xfff8a9 , drawLevel);
        }
        if(str2 != null) {
            Tools.addString(str2 ,  m.setOffX + GCanvas.SCREEN_WIDTH  - 2 , m.setOffY + GCanvas.SCREEN_HEIGHT - 2, (byte) 8, 0xfff8a9 , drawLevel);
        }
    }
    //精灵变移速
    private void setSpriteNextSpeed() {
        if(engine.sprite == null) return ;
        drawColorScreenBG(0xffffff , 10000);
        // Alternates the controlled sprite's nextSpeed between 4 and 2; any other value becomes 4.
        engine.sprite[engine.spriteIndex].nextSpeed = engine.sprite[engine.spriteIndex].nextSpeed == 4 ? 2 : 4 ;
    }
    //内存调试
    static Vector memory = new Vector() ;
    /**
     * Slot 0 holds the free memory read at a start call and slot 1 the reading at the matching end
     * call.
     */
    static long[] monitor = new long[2] ;
    /**
     * Call with end false before the code to measure and true after it; the pair stores start
     * minus end free memory, the bytes consumed. 500000 before and 480000 after records "20000".
     * Garbage collection runs first so each reading is steadier.
     */
    static void saveMemory(String key ,boolean end) {
        System.gc();
        GMIDlet.instance.thread.yield();
        monitor[end ? 1 : 0] = GMIDlet.r.freeMemory();
        if(end) {
            // Entries are String[]{label, value} pairs; drawMonitor casts them back in that form.
            memory.addElement(new String[]{key , monitor[0] - monitor[1] + ""});
        }
    }
    //主动释放后，总内存 - 当前剩余内存
    static void saveUsedMemory(String key) {
        // Records absolute used memory (total minus free) rather than a delta, and the "*" prefix
        // sets these entries apart from saveMemory pairs.
        System.gc();
        long total = Runtime.getRuntime().totalMemory();
        long used = total - Runtime.getRuntime().freeMemory();
        memory.addElement(new String[]{ "*" + key , used + ""});
    }
    /**
     * Shows current used and total memory, then pages through the recorded entries rowNumber at a
     * time, using the same paging as the script screen.
     */
    private void drawMonitor( int x , int y , int drawLevel) {
        drawColorScreenBG(0 , drawLevel);
        long total = Runtime.getRuntime().totalMemory();
        long used = total - Runtime.getRuntime().freeMemory();
        Tools.addString(used + " / " + total , x , y + GCanvas.SCREEN_HEIGHT , (byte) 2 , 0xff0000 , drawLevel);
        final int dis = 17;
        String [] title = {
                            "监控项", "内存使用"
                           };
        for(int i = 0 ; i < title.length ; i++){
            Tools.addString(title[i] , x + 60 + i * GCanvas.SCREEN_WIDTH / 2 , y + 30, (byte) 4, 0xe5d56f , drawLevel);
        }
        for(int i = index / rowNumber * rowNumber ; i < Math.min(( index / rowNumber) * rowNumber + rowNumber , memory.size()); i++) {
            String [] str = (String[])memory.elementAt(i) ;
            Tools.addString(str[0] + " : " , x + 60 , y + 50 + (i % rowNumber) * dis ,  (byte) 4 , 0xffffff , drawLevel);
            Tools.addString(str[1] , x + 180 , y + 50 + (i % rowNumber) * dis ,  (byte) 4 , Variable.scriptVar[i] == 0 ? 0xffffff : 0x33ff33 , drawLevel);
        }
        if(index >= rowNumber) Tools.addString( "<<" , x + 60, y + GCanvas.SCREEN_HEIGHT - 25, (byte) 4 , dTime % 3 == 0 ? 0xffffff : 0xff0000 , drawLevel);
        // Unlike the script screen, the test is strict: with 30 entries, 30 / 14 * 14 = 28, so
        // ">>" shows for indexes below 28.
        if(index < (memory.size()) / rowNumber * rowNumber) Tools.addString( ">>" , x + 180, y + GCanvas.SCREEN_HEIGHT - 25, (byte) 4 , dTime % 3 == 0 ? 0xffffff : 0xff0000 , drawLevel);
        if(pressedUp){
            if(--delay<=0) --index;
            index = Math.max(0 , index);
        }
        if(pressedDown){
            if(--delay<=0) ++index;
            index = Math.min(index , memory.size() - 1);
        }
        drawYesNo("" , "返回" , drawLevel);
    }
    //监视初始化过程
    static void classTest() {
        // Each pair wraps the first read of a class's static field; in Java the first active use
        // of a class initializes it, so the delta between readings approximates the memory that
        // class's loading and static setup cost.
        saveMemory("Tools", false);
        int a = Tools.max_obj ;
        saveMemory("Tools", true);
        saveMemory("UI", false);
        a = UI.lvPosx ;
        saveMemory("UI", true);
        saveMemory("Variable", false);
        a = Variable.temp ;
        saveMemory("Variable", true);
        saveMemory("Event", false);
        a = Event.waitTime ;
        saveMemory("Event", true);
    }
}
