import java.util.Vector;

/**
 * Every field is static, so the sell, exchange, scrolling-text and list screens all share one set
 * of cursor and scroll values.
 */
public class UI {
    private static int posx = 32;
    private static int posy = 58;
    static String sureName;
    static byte sellOrintoFlag;
    static int totalPrice;
    static int buyNum;
    static byte drawSelectFlag;
    static byte sellTotalIndex;
    static byte sellSelectIndex;
    static byte rawIndex;
    static byte showRow;
    static byte start;
    static byte end;
    static int strListOff;
    static byte moveDir;
    static Vector item;
    static short[] itemList;
    static int itemFirst;
    static int itemIndex;
    static byte waitTime;
    static int offY;
    static String[] helpInfo;
    static String[] aboutInfo;

    /**
     * The confirm box is the same frame and buttons as drawInput, with sureName in place of the
     * quantity fields.
     */
    static void drawIsSell(int x, int y) {
        Tools.addRect(x - 93, y + 99, 186, 151, true, (byte) 0, 0, 10000);
        Tools.addRect(x - 93, y + 99, 186, 151, false, (byte) 0, 15900416, 10000);
        drawString(sureName, x, y + 130, 10, 16777215, 10000, 10, (byte) 3);
        Tools.addImage(16, 80, x - 93, y + 250, 0, 0, 60, 26, (byte) 2, (byte) 0, 10000);
        Tools.addImage(16, 80, x + 93, y + 250, 60, 0, 60, 26, (byte) 8, (byte) 0, 10000);
    }

    /**
     * Key handler for the confirm box used by three modes, picked by sellOrintoFlag: 0 sells, 1
     * moves bag items into the store, 2 moves store items back to the bag.
     */
    static void sellSureCtrl(int keyCode) {
        switch (keyCode) {
            // Cancel returns to the screen that matches the current mode. These are the same
            // states each confirm path sets on success. buyNum is reset so the next dialog starts
            // at one.
            case -22:
                if (sellOrintoFlag == 0) {
                    GCanvas.setST((byte) 52);
                } else if (sellOrintoFlag == 1) {
                    GCanvas.setST((byte) 62);
                } else if (sellOrintoFlag == 2) {
                    GCanvas.setST((byte) 63);
                }
                buyNum = 1;
                return;
            case -21:
            case -5:
                if (sellOrintoFlag == 0) {
                    // sellTotalIndex picks the list. 0 is stackable items, 1 is weapons and 2 is
                    // armour. sellSelectIndex has to index the same list that the selection screen
                    // showed.
                    switch (sellTotalIndex) {
                        case 0:
                            Engine.dropItem(Engine.getItemList(0)[sellSelectIndex], buyNum);
                            break;
                        case 1:
                            short[] temp = Engine.getItem(Engine.getWuqiList(1)[sellSelectIndex]);
                            // Slot 5 of the item record marks equipped gear. Such an item is
                            // refused and nothing is dropped or paid.
                            if (temp[5] == 1) {
                                GCanvas.setST((byte) 52);
                                GCanvas.setInfo(new String[]{"不能出售正在使用的装备！"}, true);
                                return;
                            }
                            Engine.dropItem(Engine.getWuqiList(1)[sellSelectIndex], buyNum);
                            break;
                        case 2:
                            short[] temp1 = Engine.getItem(Engine.getFangjuList(1)[sellSelectIndex]);
                            if (temp1[5] == 1) {
                                GCanvas.setST((byte) 52);
                                GCanvas.setInfo(new String[]{"不能出售正在使用的装备！"}, true);
                                return;
                            }
                            Engine.dropItem(Engine.getFangjuList(1)[sellSelectIndex], buyNum);
                            break;
                    }
                    // Money is added only after the item is dropped. The equipped-item branches
                    // return before this point, so a refused sale earns nothing.
                    buyNum = 1;
                    GCanvas.setST((byte) 52);
                    Engine.getMoney(totalPrice);
                    return;
                }
                if (sellOrintoFlag == 1) {
                    switch (sellTotalIndex) {
                        case 0:
                            // The store copy is made before dropItem. Both calls look up the entry
                            // by sellSelectIndex in the current bag list, and dropping first could
                            // shift that list.
                            Engine.addToStore(0, Engine.getItemListIcon(0)[sellSelectIndex], buyNum, false);
                            Engine.dropItem(Engine.getItemList(0)[sellSelectIndex], buyNum);
                            Engine.setDefaultItem(0);
                            break;
                        case 1:
                            short[] temp2 = Engine.getItem(Engine.getWuqiList(1)[sellSelectIndex]);
                            if (temp2[5] == 1) {
                                GCanvas.setST((byte) 52);
                                GCanvas.setInfo(new String[]{"不能存入正在使用的装备！"}, true);
                                return;
                            }
                            // Equipment is moved as a whole record. buyNum can only change on tab
                            // 0, so here it is always 1.
                            Engine.store.addElement(Engine.getItem(Engine.getWuqiList(1)[sellSelectIndex]));
                            Engine.dropItem(Engine.getWuqiList(1)[sellSelectIndex], buyNum);
                            break;
                        case 2:
                            short[] temp3 = Engine.getItem(Engine.getFangjuList(1)[sellSelectIndex]);
                            if (temp3[5] == 1) {
                                GCanvas.setST((byte) 52);
                                GCanvas.setInfo(new String[]{"不能存入正在使用的装备！"}, true);
                                return;
                            }
                            Engine.store.addElement(Engine.getItem(Engine.getFangjuList(1)[sellSelectIndex]));
                            Engine.dropItem(Engine.getFangjuList(1)[sellSelectIndex], buyNum);
                            break;
                    }
                    buyNum = 1;
                    GCanvas.setST((byte) 62);
                    return;
                } else if (sellOrintoFlag == 2) {
                    switch (sellTotalIndex) {
                        case 0:
                            // The range arguments must be the same in the lookup and in the drop
                            // call. Otherwise the index would point into a different filtered
                            // list.
                            Engine.addToBag(0, Engine.getItemListIconFromStore(0, 0, 14)[sellSelectIndex], buyNum, false, false);
                            Engine.dropItemFromStore(Engine.getItemListFromStore(0, 0, 14)[sellSelectIndex], buyNum);
                            break;
                        case 1:
                            Engine.bag.addElement(Engine.getItemFromStore(Engine.getItemListFromStore(1, 0, 9)[sellSelectIndex]));
                            Engine.dropItemFromStore(Engine.getItemListFromStore(1, 0, 9)[sellSelectIndex], buyNum);
                            break;
                        case 2:
                            Engine.bag.addElement(Engine.getItemFromStore(Engine.getItemListFromStore(1, 10, 26)[sellSelectIndex]));
                            Engine.dropItemFromStore(Engine.getItemListFromStore(1, 10, 26)[sellSelectIndex], buyNum);
                            break;
                    }
                    buyNum = 1;
                    GCanvas.setST((byte) 63);
                    return;
                } else {
                    return;
                }
            // Right raises the quantity, but only on the stackable tab. The cap is the stack size
            // in the source list: the store when withdrawing, the bag otherwise. drawSelectFlag
            // records which arrow was pressed last, 2 for up and 1 for down.
            case -4:
                if (sellTotalIndex == 0) {
                    if (sellOrintoFlag == 2) {
                        if (buyNum < Engine.getItemListNumFromStore(0, 0, 14)[sellSelectIndex]) {
                            buyNum++;
                            drawSelectFlag = 2;
                            return;
                        }
                        return;
                    } else if (buyNum < Engine.getItemListNum(0)[sellSelectIndex]) {
                        buyNum++;
                        drawSelectFlag = 2;
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            // Left lowers the quantity on the stackable tab, never below 1.
            case -3:
                if (sellTotalIndex != 0) {
                    return;
                }
                if (buyNum > 1) {
                    buyNum--;
                    drawSelectFlag = 1;
                    return;
                }
                return;
            default:
                return;
        }
    }

    static void materialExDraw(int lev) {
        int x = Map.setOffX + (Map.screenWidth / 2);
        int y = Map.setOffY;
        drawUIBg(x, y, lev);
        drawTitle(2, x, y);
        drawExRaw(x, y, lev);
        Tools.addImage(11, 93, x + 90, y + 90, 0, 0, 9, 17, (byte) 0, (byte) 0, lev);
        Tools.addImage(11, 93, x + 90, y + 90 + 17, 10, 1, 9, 34, (byte) 0, (byte) 0, lev);
        Tools.addImage(11, 93, x + 90, y + 90 + 17 + 34, 10, 1, 9, 34, (byte) 0, (byte) 0, lev);
        Tools.addImage(11, 93, x + 90, y + 90 + 17 + 34 + 34, 10, 1, 9, 34, (byte) 0, (byte) 0, lev);
        Tools.addImage(11, 93, x + 90, y + 90 + 17 + 34 + 34 + 34, 10, 1, 9, 34, (byte) 0, (byte) 0, lev);
        Tools.addImage(11, 93, x + 90, y + 90 + 17 + 34 + 34 + 34 + 34, 0, 18, 9, 17, (byte) 0, (byte) 0, lev);
        // The scroll thumb moves 17 px per entry across the 10 materials.
        Tools.addImage(11, 94, x + 90, (rawIndex % 10 * 17) + (y + 90), (byte) 0, (byte) 0, lev);
        drawMoney();
        drawYesOrNo2(true, true);
    }

    /**
     * Draws the visible slice of materials, rows start to start+showRow-1, at 20 px per row. The
     * count shown is what the player holds of the selected material.
     */
    static void drawExRaw(int x, int y, int lev) {
        int index = 0;
        Tools.addImage(11, 116, x + 40, y + 90, 0, 0, 31, 15, (byte) 2, (byte) 0, lev);
        Tools.addImage(11, 116, x + 95, y + 90, 0, 15, 31, 15, (byte) 2, (byte) 0, lev);
        Tools.addNum(Engine.getItemNum(0, 2, rawIndex), 16, 83, x + 82, y + 85, 10, 1, (byte) 4, lev);
        // The cursor row is relative to the window, so rawIndex 5 with start 3 is drawn on row 2.
        Tools.addImage(11, 98, x - 14, y + 100 + ((rawIndex - start) % 9 * 20), (byte) 4, (byte) 0, lev);
        // end is stored for materialExCtrl to use when scrolling.
        end = (byte) (start + showRow);
        for (int i = start; i < end; i++) {
            Tools.addImage(16, 42, x - 96, y + 100 + (index % 9 * 20), (i % 10) * 24, 0, 24, 24, (byte) 4, (byte) 0, lev);
            drawString(Engine.getRawName(i), x - 48, (index % 9 * 20) + y + 100, 10, 16777215, lev, 10, (byte) 4);
            Tools.addImage(11, 22, x - 8, y + 98 + (index % 9 * 20), 130, 0, 10, 13, (byte) 4, (byte) 0, lev);
            drawString("=", x + 30, (index % 9 * 20) + y + 100, 10, 16777215, lev, 10, (byte) 4);
            Tools.addNum(10, 16, 83, x + 2, (index % 9 * 20) + y + 100 + -2, 10, 1, (byte) 4, lev);
            // The price shown is for a batch of 10, matching what the confirm key pays.
            Tools.addNum(Engine.getRawPrice(i) * 10, 16, 83, x + 60, (index % 9 * 20) + y + 100 + -2, 10, 1, (byte) 4, lev);
            index++;
        }
    }

    /**
     * Exchange screen keys. rawIndex runs from 0 to 9. start is the first visible row and follows
     * the cursor one row at a time.
     */
    static void materialExCtrl(int key) {
        switch (key) {
            case -22:
                // Leaving resets the cursor and the window, so the screen reopens at the top.
                rawIndex = 0;
                start = 0;
                GCanvas.setST((byte) 59);
                return;
            case -21:
            case -5:
                // An exchange always uses exactly 10 units, so at least 10 must be held (more than
                // 9). It pays 10 times the unit price. For example, a unit price of 3 pays 30.
                if (Engine.getItemNum(0, 2, rawIndex) > 9) {
                    Engine.dropItem(2, rawIndex, 10);
                    Engine.getMoney(Engine.getRawPrice(rawIndex) * 10);
                    return;
                }
                GCanvas.setInfo(new String[]{"兑换失败，材料不足！"}, true);
                return;
            case -2:
                if (rawIndex < 9) {
                    rawIndex = (byte) (rawIndex + 1);
                    // end was set by drawExRaw on the last frame, so this check needs at least one
                    // draw to have run first.
                    if (rawIndex > end - 1) {
                        start = (byte) (start + 1);
                        return;
                    }
                    return;
                }
                return;
            case -1:
                if (rawIndex > 0) {
                    rawIndex = (byte) (rawIndex - 1);
                    if (rawIndex < start) {
                        start = (byte) (start - 1);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    static void intoStoreDraw() {
        sellDraw(0);
    }

    static void intoStoreCtrl(int key) {
        sellCtrl(key);
    }

    static void outFromStoreDraw() {
        sellDraw(0);
    }

    static void outFromStoreCtrl(int key) {
        sellCtrl(key);
    }

    static void setupDraw() {
        int x = Map.setOffX + posx;
        int y = Map.setOffY + posy;
        drawUIBg(x, y, 10000);
        drawTitle(9, Map.setOffX + (Map.screenWidth / 2), Map.setOffY);
        int x2 = (x + 88) - 60;
        int y2 = (y + 100) - 5;
        Tools.addString("音量", x + 88, y2 - 10, (byte) 4, 16777215, 10000);
        // The fill width grows with volume out of 100. For example, volume 60 gives 120*60/100 =
        // 72 px.
        Tools.addRoundRect(x2, y2, (120 * Sound.volume) / 100, 10, 2, 2, true, (byte) 0, 16777215, 10000);
        Tools.addRoundRect(x2, y2, 119, 9, 2, 2, false, (byte) 0, 8947077, 10000);
        Tools.addString("小", x2, y2 + 10, (byte) 3, 16777215, 10000);
        Tools.addString("大", x2 + 120, y2 + 10, (byte) 3, 16777215, 10000);
        drawYesOrNo2(false, true);
    }

    /**
     * Volume moves in steps of 20. Any range limits are left to Sound.setVolume.
     */
    static void setupCtrl(int key) {
        switch (key) {
            case -22:
                GCanvas.setST(GCanvas.lastStatus);
                if (Record.saveTime != null && (Record.saveTime[0][1] > 0 || Record.saveTime[1][1] > 0)) {
                    GCanvas.index = 0;
                    return;
                } else {
                    GCanvas.index = 1;
                    return;
                }
            case -4:
                Sound.setVolume(Sound.volume + 20);
                return;
            case -3:
                Sound.setVolume(Sound.volume - 20);
                return;
            default:
                return;
        }
    }

    static void helpDraw() {
        int x = Map.setOffX + posx;
        int y = Map.setOffY + posy;
        drawUIBg(x, y, 10000);
        drawTitle(10, Map.setOffX + (Map.screenWidth / 2), Map.setOffY);
        int w = 138;
        int h = 166;
        drawStrList(helpInfo, (x + 88) - (w / 2), y + 21, w, h, 19, 10000);
        drawYesOrNo2(false, true);
    }

    /**
     * Up and down only set a direction. The text moves in drawStrList each frame until
     * helpCtrlRelease sets it back to 0.
     */
    static void helpCtrl(int key) {
        switch (key) {
            // When leaving, the menu index is 0 if either save slot has time recorded. Otherwise
            // it is 1.
            case -22:
                GCanvas.setST(GCanvas.lastStatus);
                if (Record.saveTime != null && (Record.saveTime[0][1] > 0 || Record.saveTime[1][1] > 0)) {
                    GCanvas.index = 0;
                    return;
                } else {
                    GCanvas.index = 1;
                    return;
                }
            case -2:
                moveDir = 1;
                return;
            case -1:
                moveDir = -1;
                return;
            default:
                return;
        }
    }

    static void helpCtrlRelease() {
        moveDir = 0;
    }

    /**
     * Draws wrapped text inside a clip and scrolls it by moveDir. showCol is the number of
     * characters per line. With w 138 it is (138-4)/20 = 6.
     */
    private static void drawStrList(String[] str, int x, int y, int w, int h, int interval, int lev) {
        int showCol = (w - 4) / 20;
        int length = str.length;
        Tools.addClip(x, y, w, h, lev);
        int x2 = x;
        int y2 = y - strListOff;
        int allLen = 0;
        for (int i = 0; i < length; i++) {
            // drawString returns how many lines it used, so each entry starts below all the lines
            // drawn before it.
            allLen += drawString(str[i], x2, y2 + (allLen * interval), interval, 16777215, lev, showCol, (byte) 0);
        }
        // The clip is put back to the full 240x320 screen so later draws are not cut off.
        Tools.addClip(Map.setOffX, Map.setOffY, 240, 320, lev);
        int allLen2 = allLen * interval;
        // The bar is drawn before the offset moves, so it shows last frame's position.
        drawScrollBar(x + w, y, h, 1, (allLen2 - h) + 1, strListOff, lev);
        // The text moves 5 px per frame while a key is held.
        strListOff += moveDir * 5;
        // The upper clamp comes first and the lower clamp second, so text shorter than the box
        // stays at offset 0. For example, 12 lines times 19 is 228 px. With h 166 the offset can
        // go up to 62.
        strListOff = Math.min(allLen2 - h, strListOff);
        strListOff = Math.max(0, strListOff);
    }

    static void aboutDraw() {
        int x = Map.setOffX + posx;
        int y = Map.setOffY + posy;
        drawUIBg(x, y, 10000);
        drawTitle(7, Map.setOffX + (Map.screenWidth / 2), Map.setOffY);
        int w = 138;
        int h = 166;
        drawStrList(aboutInfo, (x + 88) - (w / 2), y + 21, w, h, 19, 10000);
        drawYesOrNo2(false, true);
    }

    /**
     * The about screen shares the help keys, including scrolling and exit.
     */
    static void aboutCtrl(int key) {
        helpCtrl(key);
    }

    private static void drawUIBg(int x, int y, int lev) {
        Tools.addRect(Map.setOffX, Map.setOffY, Map.screenWidth, Map.screenHeight, true, (byte) 0, 0, lev);
        Tools.addRect(Map.setOffX, Map.setOffY, Map.screenWidth - 1, Map.screenHeight - 1, false, (byte) 0, 14325543, lev);
        Tools.addRect(Map.setOffX + 1, Map.setOffY + 1, Map.screenWidth - 3, Map.screenHeight - 3, false, (byte) 0, 14325543, lev);
        Tools.addRect(Map.setOffX + 2, Map.setOffY + 2, Map.screenWidth - 5, Map.screenHeight - 5, false, (byte) 0, 14325543, lev);
    }

    /**
     * An index that is not listed draws only the frame with an empty title.
     */
    private static void drawTitle(int index, int x, int y) {
        Tools.addImage(11, 38, x, y + 45, (byte) 4, (byte) 0, 10000);
        String str = "";
        switch (index) {
            case 0:
                str = "成就";
                break;
            case 1:
                str = "属性";
                break;
            case 2:
                str = "兑换";
                break;
            case 3:
                str = "技能";
                break;
            case 4:
                str = "商店";
                break;
            case 5:
                str = "物品";
                break;
            case 6:
                str = "系统";
                break;
            case 7:
                str = "关于";
                break;
            case 8:
                str = "商城";
                break;
            case 9:
                str = "设置";
                break;
            case 10:
                str = "帮助";
                break;
            case 11:
                str = "英雄选择";
                break;
            case 12:
                str = "战役统计";
                break;
            case 13:
                str = "存档";
                break;
            case 14:
                str = "战役选择";
                break;
        }
        Tools.addString(str, x, y + 40, (byte) 4, 16377237, 10000);
    }

    /**
     * Button pairs drawn at different anchors. The left button is drawn from the first half of the
     * sheet and the right button from the second half.
     */
    private static void drawYesOrNo(boolean flag, boolean flag2) {
        int x = Map.setOffX;
        int y = Map.setOffY + 320 - 3;
        if (flag) {
            Tools.addImage(16, 80, x + 2 + 30, y - 2 - 60, 0, 0, 60, 26, (byte) 2, (byte) 0, 10000);
        }
        if (flag2) {
            Tools.addImage(16, 80, x + 240 - 2 - 30, y - 2 - 60, 60, 0, 60, 26, (byte) 8, (byte) 0, 10000);
        }
    }

    /**
     * w is an inset from each side of a 240 px wide area starting at x.
     */
    private static void drawYesOrNo(boolean flag, boolean flag2, int x, int y, int w) {
        if (flag) {
            Tools.addImage(16, 80, x + w, y, 0, 0, 60, 26, (byte) 2, (byte) 0, 10000);
        }
        if (flag2) {
            Tools.addImage(16, 80, (240 - w) + x, y, 60, 0, 60, 26, (byte) 8, (byte) 0, 10000);
        }
    }

    private static void drawYesOrNo1(boolean flag, boolean flag2) {
        int x = Map.setOffX + (Map.screenWidth / 2);
        int y = Map.setOffY;
        if (flag) {
            Tools.addImage(16, 80, x - 93, y + 260, 0, 0, 60, 26, (byte) 2, (byte) 0, 10000);
        }
        if (flag2) {
            Tools.addImage(16, 80, x + 93, y + 260, 60, 0, 60, 26, (byte) 8, (byte) 0, 10000);
        }
    }

    private static void drawYesOrNo2(boolean flag, boolean flag2) {
        int x = Map.setOffX;
        int y = Map.setOffY + 320;
        if (flag) {
            Tools.addImage(16, 80, x + 2, y, 0, 0, 60, 26, (byte) 2, (byte) 0, 10000);
        }
        if (flag2) {
            Tools.addImage(16, 80, (240 - 2) + x, y, 60, 0, 60, 26, (byte) 8, (byte) 0, 10000);
        }
    }

    private static void drawMoney() {
        int x = Map.setOffX + (Map.screenWidth / 2);
        int y = Map.setOffY;
        Tools.addImage(11, 84, x, y + 305, (byte) 8, (byte) 0, 10000);
        Tools.addNum(Engine.money, 16, 85, x, y + 299, 10, 1, (byte) 2, 10000);
    }

    private static void drawHead(int x, int y, int nameIndex, int actionIndex) {
        Tools.addImage(11, 4, x - 98, y + 108, (byte) 0, (byte) 0, 10000);
        Tools.addImage(11, 5, x - 48, y + 108, 0, 0, 51, 15, (byte) 0, (byte) 0, 10000);
        Tools.addImage(16, 68, x, y + 110, 0, 0, 17, 10, (byte) 0, (byte) 0, 10000);
        Tools.addImage(11, 5, x - 48, y + 131, 0, 15, 51, 14, (byte) 0, (byte) 0, 10000);
        Tools.addNum(actionIndex, 16, 71, x + 20, y + 112, 10, 1, (byte) 0, 10000);
    }

    /**
     * Binds the list the item screens use. Without a reset, the old cursor and first row are
     * clamped to the new length by resetIndex.
     */
    static void init(Vector vector, short[] list, boolean isReset) {
        item = vector;
        itemList = list;
        if (isReset) {
            itemIndex = 0;
            itemFirst = 0;
            return;
        }
        // This array is used for both input and output. resetIndex changes slots 0 and 1, and they
        // are read back.
        int[] rst = {itemIndex, itemFirst, list.length, 5};
        resetIndex(rst);
        itemIndex = rst[0];
        itemFirst = rst[1];
    }

    /**
     * The quantity box shows num between the two arrow images, with price in the box below it.
     */
    private static void drawInput(int x, int y, int num, int price, int lev) {
        Tools.addRect(x - 93, y + 99, 186, 151, true, (byte) 0, 0, lev);
        Tools.addRect(x - 93, y + 99, 186, 151, false, (byte) 0, 15900416, lev);
        Tools.addRect(x - 65, y + 188, 130, 23, true, (byte) 0, 0, lev);
        Tools.addRect(x - 65, y + 188, 130, 23, false, (byte) 0, 15900416, lev);
        Tools.addRect(x - 20, y + 162, 40, 20, true, (byte) 0, 0, lev);
        Tools.addRect(x - 20, y + 162, 40, 20, false, (byte) 0, 15900416, lev);
        Tools.addRect(x - 65, y + 132, 130, 23, true, (byte) 0, 0, lev);
        Tools.addRect(x - 65, y + 132, 130, 23, false, (byte) 0, 15900416, lev);
        Tools.addImage(11, 113, x - 40, y + 172, 0, 0, 26, 26, (byte) 4, (byte) 0, lev);
        Tools.addImage(11, 113, x + 40, y + 172, 26, 0, 26, 26, (byte) 4, (byte) 0, lev);
        Tools.addNum(price, 16, 83, x, y + 200, 10, 1, (byte) 4, lev);
        Tools.addNum(num, 16, 83, x, y + 172, 10, 1, (byte) 4, lev);
        Tools.addImage(16, 80, x - 93, y + 250, 0, 0, 60, 26, (byte) 2, (byte) 0, lev);
        Tools.addImage(16, 80, x + 93, y + 250, 60, 0, 60, 26, (byte) 8, (byte) 0, lev);
    }

    /**
     * Shows lines at 20 px each. Lines scroll upward only when there are more of them than fit in
     * h.
     */
    public static void drawUpString(String[] str, int x, int y, int w, int h, int col, int lev) {
        Tools.addClip(x, y, w, h, lev);
        int showRow = h / 20;
        int allRow = str.length;
        // Any key press holds the text at the top for 20 frames.
        if (GCanvas.keyPressed) {
            waitTime = 20;
            offY = 0;
        }
        if (allRow > showRow) {
            if (waitTime > 0) {
                waitTime = (byte) (waitTime - 1);
            }
            if (waitTime == 0) {
                offY++;
                // After the last line has passed, the offset jumps to -h-5 so the text comes back
                // in from below the box.
                if (offY >= allRow * 20) {
                    offY = (-h) - 5;
                }
            }
        }
        for (int i = 0; i < allRow; i++) {
            Tools.addString(str[i], x, (20 * i) + y - offY, (byte) 0, col, lev);
        }
        Tools.addClip(Map.setOffX, Map.setOffY, 240, 320, lev);
    }
}
