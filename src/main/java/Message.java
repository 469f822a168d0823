/*
 * Loads pay points from /payPoint.txt into parallel static arrays indexed by pay-point id, then
 * asks QQSMS for each point's SMS command and destination number according to the fee mode read in
 * the constructor. A purchase runs as a small state machine: toSendState picks the point, paint
 * draws the prompt or progress for the current sendState, and ctrl reacts to keys. Confirming
 * starts sendMessage, which sends one SMS on a timer thread. Each success the user acknowledges
 * decrements the point's remaining-message count, and reaching zero completes the purchase.
 * sendState and PPIndex are static and shared with that thread.
 */
import com.qq.sms.QQSMS;

import dexwtsbsdx.Connector;

import java.util.Timer;
import java.util.TimerTask;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class Message {
	QQSMS qqsms;

	public Message() {
		// feeMode must be set before initPPData, because initQQ chooses a branch from it for every
		// row.
		qqsms = new QQSMS(GMIDlet.instance);
		feeMode = qqsms.getFeeMode();
		initPPData();
	}
	
	
	
	
	
	
	static String M_CPID = "83";
	static String M_GAMEID = "198";
	static String M_渠道编号 = "Z600";
	static String M_一级渠道ID, M_二级渠道ID, M_内部渠道ID, M_机型信息, M_QQ号码, M_计费点类型, M_计费点序号,M_扣费指令, M_免费指令;
	static String M_上行号码;

	int feeMode;

	
	/**
	 * Counts down once per acknowledged success; the purchase completes when it reaches 0.
	 */
	static byte[] PPData;//剩余需发送的短信条数
	
	static String[]PPName;//物品的名字
	static String[]PPInfo;//购买提示数据
	static byte[]PPPrice;//购买的总价
	static byte[]perMsgPirce;//单句收费
	static String[]PPContext;//命令
	static String[]PPNumber;//上行号码
	static byte[]reBuy;//是否可重复购买

	//购买信息对应
	public static final byte FORMAT_TYPE = 0;
	public static final byte FORMAT_CONTEXT = 1;
	public static final byte FORMAT_NUMBER = 2;
	public static final byte FORMAT_ID = 3;
	public static final byte FORMAT_PRICE = 4;
	public static final byte FORMAT_CANBUY = 5;
	public static final byte FORMAT_NAME = 6;
	public static final byte FORMAT_INFO = 7;
	public static int PPIndex;
	
	public static final byte PP_开启关卡或模式1 = 0;
	public static final byte PP_死亡复活 = 1;
	public static final byte PP_开启素材兑换 = 2;
	public static final byte PP_双倍攻击 = 3;
	public static final byte PP_购买等级 = 4;
	public static final byte PP_等级限制 = 5;
	public static final byte PP_技能遗忘 = 6;
	public static final byte PP_神器 = 7;
	public static final byte PP_双倍经验 = 8;
	public static final byte PP_购买金币 = 9;
	public static final byte PP_购买技能点 = 10;
	
	
	
	/**
	 * 
	 * 初始化计费信息
	 * 
	 */
	private void initQQ(int id) {
		// Any fee mode other than 0 or 1 keeps the command and number read from the file.
		switch (feeMode) {
		case 0:
			initSmsMode(id);
			break;
		case 1:
			initDoMode(id);
			break;
		default:
			break;
		}

	}


	void initSmsMode(int id){
		switch(id){
		case PP_开启关卡或模式1:
			M_计费点类型 = "01";
			break;
		case PP_死亡复活:
			M_计费点类型 = "02";
			break;
		case PP_开启素材兑换:
			M_计费点类型 = "17";
			break;
		case PP_双倍攻击:
			M_计费点类型 = "10";
			break;
		case PP_购买等级:
			M_计费点类型 = "15";
			break;
   		case PP_双倍经验:
    		M_计费点类型 = "13";
			break;
		case PP_等级限制:
			M_计费点类型 = "03";
			break;
		case PP_技能遗忘:
			M_计费点类型 = "10";
			break;
		case PP_神器:
			M_计费点类型 = "04";
			break;
		case PP_购买金币:
			M_计费点类型 = "06";
			break;	
		case PP_购买技能点:
			M_计费点类型 = "03";
			break;	
		default:
			M_计费点类型 = "17";
			break;	
		}
		
		
		
		
		
		
		
		
		String[] a = qqsms.requestSMS(2);
		M_扣费指令 = a[0];
		M_上行号码 = a[1];  
		M_一级渠道ID = qqsms.getChannelFirst();
		M_二级渠道ID = qqsms.getChannelSecond();
		M_内部渠道ID = qqsms.getInterChannel();
		M_机型信息 = qqsms.getTerm();
		M_QQ号码 = qqsms.getQQ();
		
		// Pads the serial to two digits, e.g. id 5 becomes "05" and id 10 stays "10".
		if(id<10){
			M_计费点序号 = "0".concat(Integer.toString(id));
		}
		else{
			M_计费点序号 = Integer.toString(id);
		}
		
		PPNumber[id] = M_上行号码;
		// The command is the space-joined billing fields, with the channel code both after the
		// game id and at the end.
		PPContext[id]=M_扣费指令+" "+M_CPID+" "+M_GAMEID+" "+M_渠道编号+" "+M_一级渠道ID+" "+M_二级渠道ID+" "+M_内部渠道ID+" "+M_机型信息+" "+M_QQ号码+" "+M_计费点类型+" "+M_计费点序号+" "+M_渠道编号;
	}
	void initDoMode(int id){
		// Do mode charges the whole price in one message, so the count is forced to 1 and the
		// per-message price to the total.
		perMsgPirce[id]=PPPrice[id];
		PPData[id]=1;
		int type;
		switch(id){
		case PP_开启关卡或模式1:
			type = 1;
			break;
		case PP_死亡复活:
		case PP_开启素材兑换:
		case PP_双倍攻击:
		case PP_技能遗忘:
		case PP_双倍经验:
			type = 2;
			break;
		case PP_购买等级:
			type = 3;
			break;
		case PP_等级限制:
		case PP_购买技能点:
		case PP_神器:
		case PP_购买金币:
		default:
			type = 4;
			break;	
		}
		String[] a = qqsms.getDoFeeCode(type, Integer.parseInt(M_CPID));
		if(a==null){
			// Empty values make sendMessage fail at once instead of opening a connection.
			PPContext[id] = "";
			PPNumber[id] = "";
		}else{
			PPContext[id] = a[0];
			PPNumber[id] = a[1];
		}
	}
	
	private void initPPData(){
		String[]data = Variable.splitString(Script.loadTxt("/payPoint.txt"),"\n");
		// The first two lines of the file are skipped, so row i comes from line i+2.
		int len = data.length-2;
		
		PPData=new byte[len];//剩余需发送的短信条数
		perMsgPirce = new byte[len];
		PPContext = new String[len];//上行指令
		PPNumber = new String[len];
		PPPrice=new byte[len];//购买的总价
		reBuy = new byte[len];//是否可重复购买
		
		
		PPName=new String[len];//物品的名字
		PPInfo=new String[len];//物品信息
		
		
		for(int i=0;i<len;i++){
			// Fields are '#'-separated; field 3 is not read.
			String[]dat = Variable.splitString(data[i+2],"#");
			perMsgPirce[i] = Byte.parseByte(dat[0]);
			PPContext[i] = dat[1];
			PPNumber[i] = dat[2];
			PPPrice[i] = Byte.parseByte(dat[4]);
			reBuy[i] = Byte.parseByte(dat[5]);
			PPName[i] = dat[6];
			
			// The per-message price must be nonzero or this division throws; e.g. total 6 at 2 per
			// message gives 3 messages.
			PPData[i]=(byte) (PPPrice[i]/perMsgPirce[i]);
			// initQQ runs after the count is set because do mode overwrites it, and before PPInfo
			// is built so the prompt shows the final values.
			initQQ(i);
			
			String price ="需支付信息费"+PPPrice[i]+"元，需发送"+PPData[i]
					+"条短信，"+perMsgPirce[i]+
					"元/条（不含通信费），是否发送？";
			
			
			PPInfo[i] =dat[7]+price;
		}
	}
	
	
	public boolean toSendState(int PPId) {
		// A negative id leaves the current state and index unchanged.
		if (PPId < 0)
			return false;
		GCanvas.setST((byte) 99);
		PPIndex = PPId;
		return true;
	}

	private boolean isFristSend() {
		// True while nothing has been sent yet, since the remaining count still equals total
		// divided by per-message price.
		return PPData[PPIndex]==PPPrice[PPIndex]/perMsgPirce[PPIndex];
	}
	
	/**
	 * 重置购买次数
	 */
	static void reSetPP(){
			// Only points with a nonzero reBuy flag get their full message count restored.
			if(reBuy[PPIndex]!=0)
			PPData[PPIndex]=(byte) (PPPrice[PPIndex]/perMsgPirce[PPIndex]);
	}
	static boolean canSendAgian(int id){
		// When GCanvas.isFree is set, this always reports false whatever remains.
		if(GCanvas.isFree) return false;
		System.out.println("ididididididid:::"+id);
		System.out.println("PPData[id]::: "+PPData[id]);
		return PPData[id]>0;
	}

	private int rowMax = 10;
	private int charLineMax = 11;
	
	static final byte SS_READY = 0;
	static final byte SS_WAIT = 1;
	static final byte SS_SUCCESS = 2;
	static final byte SS_FAIL = 3;
	static int sendState = SS_READY;

	private void sendMessage() {
		// WAIT is set before scheduling so paint shows progress while the other thread runs.
		sendState = SS_WAIT;
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				// A blank number fails without opening any connection.
				if (PPNumber[PPIndex].trim().equals("")) {
					sendState = SS_FAIL;
					return;
				}

				try {
					String strAddress = "sms://"+PPNumber[PPIndex];
					String strContent = PPContext[PPIndex];

					MessageConnection conn = (MessageConnection) Connector
							.open(strAddress);
					TextMessage msg = (TextMessage) conn.newMessage(
							MessageConnection.TEXT_MESSAGE);
					msg.setAddress(strAddress);
					msg.setPayloadText(strContent);
					conn.send(msg);
					sendState = SS_SUCCESS;
				} catch (Exception e) {
					// Any exception from opening or sending is reported only as a failure state.
					sendState = SS_FAIL;
				}
			}
		}, 0);
		timer = null;
	}

	public void paint(int x, int y, int layer) {
		Tools.addRect(x, y, 240, 320, true, (byte) 0,
				0x000000, layer);
		String context = "";
		int temp;
		switch (sendState) {
		case SS_READY:
			context = PPInfo[PPIndex];
			// After a partial purchase the prompt counts sent messages; e.g. 3 needed with 2 left
			// shows 1 sent and asks for the 2nd.
			if(!isFristSend()){
				 temp = PPPrice[PPIndex]/perMsgPirce[PPIndex];
				context= "您选择了["+PPName[PPIndex]+"]功能，需要花费"+PPPrice[PPIndex]+"元，"+"发送"+temp+"条短信, "+perMsgPirce[PPIndex]+"元/条（不含通信费）。您已经发送了"
						+(temp-PPData[PPIndex])+"条短信，是否继续发送第"+(temp-PPData[PPIndex]+1)+"条？";
			}
			UI.drawString(context,
					x + 120, y + 20, 25, 0xffffff, layer, 10,
					(byte) 3);
			GCanvas.me.drawYesNo("确定", "返回", layer);
			break;
		case SS_WAIT:
			context = "正在发送";
			// Cycles 0 to 3 trailing dots; e.g. gameIndex 13 gives 13%8=5, then 5/2=2 dots.
			int len = GMIDlet.gameIndex % 8 / 2;
			for (int i = 1; i <= len; i++) {
				context = context.concat(".");
			}
			UI.drawString(context, x + 120, y + 160, 25, 0xffffff, layer,
					10, (byte) 4);
			break;
		case SS_SUCCESS:
			context = "发送成功！";
			UI.drawString(context, x + 120, y + 160, 25, 0xffffff, layer,
					10, (byte) 4);
			GCanvas.me.drawYesNo("确定", "", layer);
			break;
		case SS_FAIL:
			context = "发送失败";
			UI.drawString(context, x + 120, y + 160, 25, 0xffffff, layer,
					10, (byte) 4);
			GCanvas.me.drawYesNo("确定", "", layer);
			break;
		}
	}

	public void ctrl(int key) {
		// Keys are ignored while in WAIT, so the user cannot act until the send thread sets a
		// result.
		switch (sendState) {
		case SS_READY:
			switch (key) {
			case -21:
				sendMessage();
				break;
			case -22:
				GCanvas.sendfail(PPIndex);
				break;
			}
			break;
			
			
			
		case SS_SUCCESS:
			// Any key acknowledges success; only the last message of a purchase triggers
			// sendSucess.
			if (--PPData[PPIndex] == 0) {
				GCanvas.sendSucess(PPIndex);
			}
			sendState = SS_READY;

			Record.writeSmsDB();
			/** 这里是存点**/
			if (Engine.record > -1 && Engine.sprite != null && Engine.sprite[0] != null) {
				Record.saveSprite(Engine.sprite[0], (byte)0);
				for(int k = 0; k < 11; k ++)
					Record.writeDB(Engine.record, k);
			}
			break;
		case SS_FAIL:
			GCanvas.sendfail(PPIndex);
			// The remaining count is untouched, so the next attempt resends the same message.
			sendState = SS_READY;
			break;
		}
	}
}
