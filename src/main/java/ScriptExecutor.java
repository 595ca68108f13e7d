/*
 * Loads a scene's trigger events from text data and runs their scripts one command row at a time.
 * loadEvents builds the events array from the scene's script file, then adds generated
 * copy-battle, jump-point and scene-change events. checkTrigger starts an auto event when the
 * lead's rectangle first enters its area, and begin resets the step state. update, called each
 * frame, runs the row at stepIndex through executeCommand; a command that waits on a dialog,
 * battle, menu or animation leaves stepIndex in place until the public advanceStep moves it.
 * Condition commands record condResult, advanceStep folds that into conditionMet, and a following
 * "{" row turns it into a per-depth flag that isActive uses to skip the block.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * 脚本执行器 — 处理事件触发和对话脚本执行。
 * 管理作用域变量、条件判断、命令分派和事件过滤。
 */
public final class ScriptExecutor {

	// -- 事件与执行状态 --
	public boolean          running;           //正在执行事件
	/**
	 * Filled by loadEvents and null when the scene yields no events. checkTrigger scans it in
	 * array order, so where areas overlap the earlier entry wins.
	 */
	public Dialog[]        events;            //当前场景事件列表
	/**
	 * The area event the lead was last found inside. An event only starts when the matched event
	 * differs from this one, so standing still inside an area runs its script once, not once per
	 * frame.
	 */
	private Dialog        currentEvent;      //当前触发的事件
	/**
	 * Result of the latest checkTrigger scan: the first auto, unremoved event whose area
	 * intersects the lead's rectangle, or null.
	 */
	private Dialog        matchedEvent;      //碰撞到的事件
	/**
	 * Script currently being run; begin sets it and finish clears it, and update reads its rows by
	 * stepIndex.
	 */
	Dialog        event;             //正在执行的事件

	// -- 事件过滤状态 --
	private boolean          teleported;        //是否发生瞬移传送
	public boolean          autoRun;
	Dialog        pendingEvent;

	// -- 脚本流程控制 --
	public byte             branchMode;        //上次战斗结果(-1未定,0失败,1逃跑,2胜利)
	/**
	 * Set by ContinousExecution and decremented once for each row update executes; while it is
	 * positive, advanceStep(1) steps on instead of pausing, so waiting commands in those rows do
	 * not hold the script.
	 */
	private short            continueSteps;      //贯穿执行剩余步数
	/**
	 * Also set by ContinousExecution; advanceStep(0) and advanceStep with a mode of 2 or more
	 * decrement it, and the latter only step once it reaches zero.
	 */
	private short            continueLimit;      //贯穿延续步数限制
	/**
	 * Written only by advanceStep from condResult, so it holds the outcome of the last row that
	 * ran a condition; "{" and InheritedCondition read it.
	 */
	private boolean          conditionMet;      //上次的条件是否满足
	/**
	 * A row can chain several conditions: the first one met sets 1 only when still 0, any one that
	 * fails sets 2, so the row's result is met only if every condition in it was met. advanceStep
	 * resets it to 0.
	 */
	private byte             condResult;        //上次的条件判断结果(0未判断,1满足,2不满足)

	/** 标记当前战斗是否不战斗胜利 */
	public boolean          noWinBattle;
	/** 标记脚本正在逐步执行 */
	public boolean          stepping;

	/**
	 * Index of the next script row; update executes only the row whose index equals this value.
	 */
	private short            stepIndex;         //当前执行步骤当前命令索引
	/**
	 * Guard so a row that did not advance is not executed again on later frames; begin resets it
	 * to -1 so row 0 can run.
	 */
	private short            lastStep = -1;      // 最后一条已执行的事件
	private boolean          inComment;         //是否在注释块中

	// -- 作用域变量 --
	/** 各嵌套层次的执行标志(层次,标志成对存放) */
	private short[]             eventFlags;
	/**
	 * Incremented by "{" and decremented by "}" but never below zero; it is the key stored beside
	 * each entry in eventFlags and scopeNames.
	 */
	private short            nestDepth;         //当前嵌套深度


	/** 脚本作用域变量名数组 */
	private String[]    scopeNames;

	// -- 全局数据 --
	public static int randomValue;             // 随机数数据
	/**
	 * Chosen by RandomTask and shown by ShowTask when that row gives no task id.
	 */
	private short randomTaskId;         // 当前随机任务ID


	/**
	 * One row per task level, picked by RandomTask with a one-based level. Every id here lies
	 * between 37 and 50, the range CompleteTandomTask and RemoveRandomTask test.
	 */
	private short[][] randomTaskIds = {
	{37, 38, 39, 40, 41, 42, 43, 44},
	{40, 41, 42, 43, 44, 45, 46, 47},
	{42, 43, 44, 45, 46, 47, 48, 49, 50}};

	// ========================================================================
	// 作用域变量管理
	// ========================================================================

	/**
	 * 弹出当前嵌套深度的所有作用域变量。
	 */
	private void popScope() {
		if (scopeNames == null) return;
		short idx = -1;
		// scopeNames holds pairs of (depth as text, name). Scanning from the end toward the start
		// leaves idx at the lowest pair whose depth equals nestDepth, or -1 if none does.
		for (int i = scopeNames.length - 1; i > 0; i -= 2) {
			if (DrawUtil.parseInt(scopeNames[i-1]) == nestDepth)
				idx = (short)(i - 1);
		}
		// Truncating at idx drops that pair and every pair stored after it. Example:
		// {"1","a","2","b"} with nestDepth 2 gives idx 2 and keeps {"1","a"}; idx 0 leaves null,
		// and -1 changes nothing.
		if (idx > 0) {
			String[] kept = new String[idx];
			System.arraycopy(scopeNames,0,kept, 0, kept.length);
			scopeNames = kept;
		} else if (idx == 0) {
			scopeNames = null;
		}
	}

	// ========================================================================
	// 嵌套标志管理
	// ========================================================================

	/**
	 * 设置当前嵌套深度的标志值。
	 * @param enabled 是否激活
	 */
	private void setFlag(boolean enabled) {
		// eventFlags holds pairs of (depth, 1 or 0). The first flag creates a two-element array.
		if (eventFlags == null) {
			eventFlags = new short[2];
			eventFlags[0] = nestDepth;
			eventFlags[1] = (enabled ? (short)1:(short)0);
			return;
		}
		// A depth that already has a pair gets its flag overwritten, so each depth appears at most
		// once.
		for (int j = 0; j < eventFlags.length; j += 2) {
			if (eventFlags[j] == nestDepth) {
				eventFlags[j + 1] = (enabled ? (short)1:(short)0);
				return;
			}
		}
		// Otherwise the array grows by one pair at the end. Example: {1,1} with nestDepth 2 and
		// enabled false becomes {1,1,2,0}.
		short[] grown = new short[eventFlags.length + 2];
		System.arraycopy(eventFlags,0,grown, 0, eventFlags.length);
		eventFlags = grown;
		eventFlags[eventFlags.length - 2] = nestDepth;
		eventFlags[eventFlags.length - 1] = (enabled ? (short)1:(short)0);
	}

	/** 清除当前嵌套深度的标志。 */
	private void clearFlag() {
		if (eventFlags == null) return;
		short idx = -1;
		// Scanning backward leaves idx at the lowest pair for nestDepth; the array is cut there,
		// dropping that pair and all pairs after it. Example: {1,1,2,0} at depth 2 becomes {1,1},
		// and at depth 1 becomes null.
		for (int j = eventFlags.length - 1; j > 0; j -= 2) {
			if (eventFlags[j-1] == nestDepth)
				idx = (short)(j - 1);
		}
		if (idx > 0) {
			short[] kept = new short[idx];
			System.arraycopy(eventFlags,0,kept, 0, kept.length);
			eventFlags = kept;
			return;
		}
		if (idx == 0) {
			eventFlags = null;
		}
	}

	/** 检查当前嵌套深度是否被标志阻断。 */
	private boolean isActive() {
		//从顶层开始判断，外层有阻断标记则停止执行
		for (int j = 0; eventFlags != null && j < (eventFlags.length - 1); j += 2) {
			// Any pair at or above the current level (depth not greater than nestDepth) with flag
			// 0 blocks. Example: with {1,1,2,0}, depth 2 is blocked but depth 1 is not, because
			// the pair for depth 2 lies deeper than 1.
			if (eventFlags[j] <= nestDepth && eventFlags[j+1] == 0)
				return false;	//是层次所在的阻断标记，停止执行
		}
		return true;
	}

	// ========================================================================
	// 事件加载
	// ========================================================================

	/**
	 * 从脚本文件加载事件数据。
	 *
	 * @param scriptFile 脚本文件名
	 * @param sceneId   场景编号
	 */
	public final void loadEvents(String scriptFile, int sceneId) {
		// Cleared first, so a scene with no usable events leaves events null and checkTrigger
		// finds nothing.
		events = null;

		String fileText = DrawUtil.readText(scriptFile);
		Vector eventList = new Vector();

		//加载事件
		short count = DrawUtil.readShort(fileText, "eventAmount");
		// When the text could not be read, fileText is null and no configured events are read, but
		// the generated events below are still added.
		for (int i = 0; fileText != null && i < count; i ++) {

			//检查事件是否配置
			String section;
			// Sections are numbered from 1, as "event1:" ... "event1End"; a number with no section
			// is skipped, so numbering may have gaps up to eventAmount.
			if ((section = DrawUtil.between(fileText, "event" + (i+1) + ":", "event" + (i+1) + "End"))
				==null) continue;

			//读取事件参数
			short id = DrawUtil.readShort(section, "id");
			// The type value is read but not kept on the Dialog.
			DrawUtil.readValue(section, "type");
			String name =       DrawUtil.readString(section, "name");
			short[] area =         DrawUtil.readShortArray(section, "area");
			boolean auto =       DrawUtil.readBoolean(section, "auto");
			boolean loop =        DrawUtil.readBoolean(section, "loop");
			String[][] scripts =  DrawUtil.readStringTable(section, "script:", "scriptEnd", null);
			// An event is kept only if its id is not removed, its phase list is absent or contains
			// the sceneId argument, and it has an area. Example: phase {3,5} with sceneId 4 skips
			// it.
			int[] phases =      DrawUtil.readIntArray(section,"phase");	//事件的状态(进度)

			//事件触发条件判断
			if (GameData.isEventRemoved(id)
					|| !(phases==null || DrawUtil.containsInt(phases, sceneId))
					|| area == null)  continue;

			//加入事件集合
			Dialog event = new Dialog();
			// Only these six fields are copied into the runtime Dialog; the other values read
			// above are dropped.
			event.id = id;
			event.name = name;
			event.area = area;
			event.auto = auto;
			event.loop = loop;
			event.script = scripts;
			eventList.addElement(event);
		}

		//构造战斗事件
		if (GameData.copyBattleTriggers != null && GameData.sceneId == 67) {

			// Restoring first keeps checkTrigger's removed-id filter from hiding this event.
			// Because loop is false, update removes the event when its script ends, so it fires
			// once for each load of the scene.
			GameData.restoreEvent(6701);

			//构造触发矩形和执行脚本内容
			Dialog event = new Dialog();
			event.id = 6701;
			event.name = "CopyBattle";
			// A 160 by 48 area centred on copyBattlePos. Example: position (300,200) gives
			// (220,176,160,48).
			event.area = new short[] {(short)(GameData.copyBattlePos[0]-80), (short)(GameData.copyBattlePos[1]-24), 160, 48};
			event.auto = true;
			event.loop = false;

			// The battle row starts with the command name, and each trigger appends one
			// "first|second|1" cell. Example: a trigger {12,-1} with the lead's stats[0] at 20
			// adds "12|25|1".
			String[] scripts = {"CopyBattle"};
			for (int j = 0; GameData.copyBattleTriggers != null && j < GameData.copyBattleTriggers.length; j ++) {
				// A second value of -1 means "use the lead member's stats[0] + 5" in place of a
				// fixed value.
				if (GameData.copyBattleTriggers[j][1] == -1)
					scripts = DrawUtil.append(scripts, GameData.copyBattleTriggers[j][0] + "|" + (GameData.team[0].stats[0]+5) + "|1");
				else
					scripts = DrawUtil.append(scripts, GameData.copyBattleTriggers[j][0] + "|" + GameData.copyBattleTriggers[j][1] + "|1");
			}

			// The dialog row runs first; the battle row follows once the dialog's step advances,
			// because Dialog uses advanceStep(1).
			event.script = new String[][] {{"Dialog", "tức nhiên tiến vào , vậy thì lưu lại đi ！"}, scripts};
			eventList.addElement(event);
		}

		// 转场事件
		if (GameData.jumpPoints != null) {
			//单跳转点
			if(GameData.jumpMode == 1){
				// Single mode uses only jumpPoints[1], parsed as "x,y", and builds a 20 by 20 area
				// around it. Example: "120,80" gives (110,70,20,20).
				short[] jumpPos = DrawUtil.splitShorts(GameData.jumpPoints[1], ",");
				Dialog jumpEvent = new Dialog(); //动态对象触发
				jumpEvent.name = "ChangeScene2";
				jumpEvent.area = new short[] {(short)(jumpPos[0]-10), (short)(jumpPos[1]-10), 20, 20};
				jumpEvent.auto = true;
				jumpEvent.loop = false;
				// Once randomSceneIndex reaches randomSceneCount the jump leads to endScenes[1];
				// before that it reloads the current scene id, and ChangeScene then increments
				// randomSceneIndex in random scenes.
				if (GameData.randomSceneIndex >= GameData.randomSceneCount) {
					jumpEvent.script = new String[][] {{"ChangeScene", GameData.endScenes[1], "1"}};
				}
				else {
					jumpEvent.script = new String[][] {{"ChangeScene", String.valueOf(GameData.sceneId), "1"}};
				}
				eventList.addElement(jumpEvent);
			}

			else {//多跳转点
				// Each point gets its own looping event named ChangeScene plus its one-based
				// number; loop true keeps update from removing it after use.
				for (int j = 0; j < GameData.jumpPoints.length; j ++) {

					//读取事件参数
					short[] jumpPos = DrawUtil.splitShorts(GameData.jumpPoints[j], ",");

					//加入事件集合
					Dialog jumpEvent = new Dialog(); //动态对象触发
					jumpEvent.name = "ChangeScene" + (j+1);
					jumpEvent.area = new short[] {(short)(jumpPos[0]-10), (short)(jumpPos[1]-10), 20, 20};
					jumpEvent.auto = true;
					jumpEvent.loop = true;

					//加入脚本内容【针对不同区域内跳转处理】
					if (GameData.randomSceneIndex >= GameData.randomSceneCount && j == 1) {   //到达末数
						// Point 1 leads to endScenes[1] once the count is reached, and point 0 to
						// endScenes[0] from index 1. Otherwise point 0 issues ChangeScene2, which
						// decrements randomSceneIndex, and point 1 ChangeScene, which increments
						// it, both reloading the current scene id.
						jumpEvent.script = new String[][] {{"ChangeScene", GameData.endScenes[1], "1"}};
					}
					else if (GameData.randomSceneIndex == 1 && j == 0) { //到达初始场景
						jumpEvent.script = new String[][] {{"ChangeScene", GameData.endScenes[0], "1"}};
					}
					else {	//中间随机场景
						if (j == 0) jumpEvent.script = new String[][] {{"ChangeScene2", String.valueOf(GameData.sceneId), "1"}};
						if (j == 1) jumpEvent.script = new String[][] {{"ChangeScene", String.valueOf(GameData.sceneId), "1"}};
					}
					eventList.addElement(jumpEvent);
				}
			}
		}

		//读取场景切换点配置数据
		if (GameData.sceneChangeData == null)
			GameData.sceneChangeData = DrawUtil.readText("/bin/sceneChange.bin");

		//加载碰撞块并生成事件
		short[][] areas = DrawUtil.readShortTable(GameData.sceneChangeData, "S" + GameData.sceneId + "A:",
												"S" + GameData.sceneId + "AEnd", "=");
		// Area rows come from the block "S<sceneId>A:" ... "S<sceneId>AEnd" of sceneChangeData,
		// which is read once and then kept in GameData for every later scene load.
		if (areas != null) {

			//加载连接列表
			short[][] conns = DrawUtil.readShortTable(GameData.sceneChangeData, "Connect:", "ConnectEnd", "=");
			// Found once, on the first area, and reused for every following area of this scene.
			int firstConnect = -1;

			//生成事件
			for (int j = 0; j < areas.length; j ++) {

				//检查场景连接(索引)
				if (firstConnect < 0) {
					// firstConnect is the first Connect row whose first column equals sceneId. Area j
					// pairs with row firstConnect+j, so a scene's Connect rows must be consecutive and in
					// the same order as its areas.
					for (int k = 0; k < conns.length; k ++) {
						if (conns[k][0]==GameData.sceneId) {
							firstConnect = k;
							break;
						}
					}
				}

				//加入事件集合
				Dialog event = new Dialog();
				// From the Connect row, column 2 becomes the ChangeScene target and column 3 its
				// entry point. Example: scene rows at indices 7 and 8 give area 0 row 7 and area 1
				// row 8.
				event.name = "ChangeScene" + (j+1);
				event.area = areas[j];
				event.auto = true;
				event.loop = true;

				//加入脚本内容
				event.script = new String[][] {{"ChangeScene",
															String.valueOf(conns[firstConnect+j][2]),
															String.valueOf(conns[firstConnect+j][3])}};
				eventList.addElement(event);
			}
		}


		//将事件集合转为数组
		if (eventList.size() > 0) {
			// copyInto keeps insertion order: file events first, then the copy battle, jump points
			// and scene changes, and checkTrigger's first-hit rule follows that order.
			events = new Dialog[eventList.size()];
			eventList.copyInto(events);
		}

	}

	// ========================================================================
	// 触发器与执行流程
	// ========================================================================

	/**
	 * 主角角色碰撞检测。
	 *
	 * @param rect 碰撞检测用矩形
	 */
	public final void checkTrigger(short[] rect) {
		// Nothing is matched while a script runs, so currentEvent keeps the event that started it.
		if (running) return;
		// Triggers are checked only in world state 1, with the transform menu closed and a lead
		// member present.
		if (GameCanvas.instance.world.state != 1 || GameCanvas.instance.world.transformMenu.visible || GameData.team[0]==null) return;

		Dialog hitEvent = null;

		if (!running && rect != null) {
			//检查是否命中事件区域
			for (int j = 0; events != null && j < events.length; j ++) {
				// The first auto event whose area intersects rect and whose id is not removed
				// wins; later overlapping events are not considered.
				if (DrawUtil.intersects(events[j].area[0], events[j].area[1], events[j].area[2], events[j].area[3],
						rect[0], rect[1], rect[2], rect[3])) {
					if (events[j].auto && !GameData.isEventRemoved(events[j].id)) {
						hitEvent = events[j];
						break;
					}
				}
			}
		}

		matchedEvent = hitEvent;

		if (matchedEvent != null) {
			// After a Teleport every matched area is adopted as current without running, so
			// landing inside an area does not fire it; the flag stays set until the lead stands
			// outside all areas.
			if (teleported)
				currentEvent = matchedEvent;
			//事件比前一个新
			if (currentEvent == null) {
				// Entering an area from outside all areas starts its event.
				currentEvent = matchedEvent;
				if (currentEvent.auto) {
					if (Config.debug) System.out.println("执行事件:" + currentEvent.name);
					runEvent(currentEvent);
					return;
				}
			} else if (currentEvent != matchedEvent) {
				// Moving directly from one area into another also starts the new area's event.
				currentEvent = null;
				//前一个事件不是当前事件
				currentEvent = matchedEvent;
				if (currentEvent.auto) {
					if (Config.debug) System.out.println("执行事件:" + currentEvent.name);
					runEvent(currentEvent);
					return;
				}
			}
		} else {
			// Leaving every area resets currentEvent, so re-entering an area starts its event
			// again; this is also where teleported is cleared.
			currentEvent = null;
			if (teleported) teleported = false;
		}

	}

	/**
	 * 执行事件脚本。
	 *
	 * @param event 目标事件
	 */
	private void runEvent(Dialog event) {
		if (running) return;
		// Only auto events start here; checkTrigger has already filtered for auto.
		if (event.auto) {
			begin(event);
		}
	}

	/**
	 * 开始执行事件脚本。
	 * @param event 事件对象
	 */
	public final void begin(Dialog event) {
		if (running) return;
		// With an overlay open the start is refused, but checkTrigger has already stored
		// currentEvent, so the event only starts again after the lead leaves the area and
		// re-enters it.
		if (GameCanvas.instance.world.overlay != null) return;
		running = true;
		this.event = event;
		stepIndex = 0;          // 执行步骤
		lastStep = -1;      // 最后一条已执行的事件
		// Clearing purchase means Select rows cannot match until a DialogSelect in this run stores
		// a new choice.
		GameCanvas.instance.world.purchase = null;
		// -1 matches none of WinBattle, LoseBattle or EscapeBattle, so those rows fail until a
		// battle sets a result.
		branchMode = -1;
		// Every team member refreshes its animation when a script starts.
		for (int k = 0; k < GameData.team.length; k ++) {
			GameData.team[k].updateAnimation();
		}
		// 前一条命令的条件是否满足，默认满足
		conditionMet = true;
		// Conditions start undecided and ContinousExecution's counters start at zero, so waiting
		// commands pause by default.
		condResult = 0;
		continueSteps = 0;
		continueLimit = 0;

		// update only processes rows while stepping is true; finish clears it.
		stepping = true;

		// npcActive is turned off for the run; finish, ChangeScene and the final cleanup turn it
		// back on.
		GameCanvas.instance.world.npcActive = false;
	}

	/** 完成脚本 */
	private void finish() {
		// Clears the run state so begin can accept a new event; the world may be null here, hence
		// the check.
		stepping = false;
		event = null;
		running = false;
		if (GameCanvas.instance.world != null)
			GameCanvas.instance.world.npcActive = true;
	}

	// ========================================================================
	// 主循环
	// ========================================================================

	/** 更新脚本执行器(主循环用) */
	public final void update() {
		// Rows run one after another in the same call as long as each command advances stepIndex.
		// Example: a RemoveEvent row advances to 1, the loop reaches j 1 and a Dialog pauses
		// there; later frames skip it until advanceStep moves stepIndex to 2.
		if (stepping) {

			//检查何时执行并执行下一个事件
			for (int j = 0; event != null && event.script != null && j < event.script.length; j ++) {

				// Only the row at stepIndex runs, and only if it has not already run; this makes a
				// paused command execute once, not once per frame.
				if (j != stepIndex || stepIndex <= lastStep) continue;

				lastStep = stepIndex;
				// Each executed row uses up one of the steps granted by ContinousExecution.
				if (continueSteps > 0 ) continueSteps--;

				//检查当前事件指令注释
				if (!inComment) {
					if (!event.script[j][0].startsWith("/*")) {
						// Commands advance stepIndex themselves through advanceStep, so the shared
						// increment below is skipped for them.
						executeCommand(event.script[j], 0);
						continue;
					}
					else inComment = true;
				}
				else {
					//检查注释块结束
					if (event.script[j][0].startsWith("*/")) inComment = false;
				}

				// Comment markers and rows inside a comment block advance here, one per row.
				stepIndex ++;
			}

			// 所有指令执行完毕
			if (event != null && event.script != null && stepIndex > event.script.length - 1) {


				// Non-loop events with a positive id are recorded as removed, which hides them
				// from checkTrigger and satisfies NewEvent checks. Events built here without an id
				// assigned are not recorded.
				if (event != null && !event.loop && event.id > 0) {
					GameData.removeEvent(event.id);
				}

				// Runs once stepIndex passes the last row, whether that happened in this call or
				// through an advanceStep made elsewhere.
				finish();
			}
		}
	}

	// ========================================================================
	// 命令执行器
	// ========================================================================

	/**
	 * 执行命令。
	 *
	 * @param cmd 命令内容
	 * @param p     参数偏移量
	 */
	private void executeCommand(String[] cmd, int p) {
		// Every command except a scene change stops the lead's walk before running.
		if (!cmd[p].equals("ChangeScene2") && !cmd[p].equals("ChangeScene")) {
			if(GameData.team[0].walking)
				GameData.team[0].stopWalk();
		}

		// "}" pops this depth's flag and scope and steps out one level.
		if (cmd[p].equals("}")) {
			clearFlag();
			popScope();
			if (nestDepth > 0) nestDepth --;
			advanceStep(0);
			return;
		}

		// Braces are handled before isActive, so nested braces inside a blocked block still change
		// the depth and keep "{" and "}" balanced. The new depth's flag copies conditionMet, the
		// result of the last condition row.
		if (cmd[p].equals("{")) {
			nestDepth ++;
			setFlag(conditionMet);	//将上次的条件判断结果，设置为当前层次的标志
			advanceStep(0);
			return;
		}

		//检查本条命令是否被当前结构体标志屏蔽
		if (!isActive()) {
			// A blocked row still advances one step, so a skipped block is walked row by row until
			// its closing brace.
			advanceStep(0);
			return;
		}

		if (Config.debug) System.out.println("执行事件:" + cmd[p]);

		// 显示交互对话
		if (cmd[p].equals("Dialog")) {
			// The dialog text starts at p+1. Mode 1 pauses here unless ContinousExecution steps
			// are left.
			GameCanvas.instance.world.showDialog(cmd, p+1);
			advanceStep(1);
			return;
		}
		// 设置标识：是不战斗
		else if (cmd[p].equals("NoWinBattle")) {
			// Battle commands return without advancing, so the row stays pending until advanceStep
			// is called; the result rows that follow test branchMode.
			noWinBattle = true;
			GameCanvas.instance.world.startBattle(cmd, p+1);
			return;
		}
		// 教学战斗
		else if (cmd[p].equals("TeachBattle")) {
			GameCanvas.instance.world.teachBattle = true;
			GameCanvas.instance.world.startBattle(cmd, p+1);
			return;
		}
		// 普通战斗
		else if (cmd[p].equals("Battle")) {
			GameCanvas.instance.world.battle = true;
			GameCanvas.instance.world.startBattle(cmd, p+1);
			return;
		}
		// 副本战斗
		else if (cmd[p].equals("CopyBattle")) {
			GameCanvas.instance.world.copyBattle = true;
			GameCanvas.instance.world.startBattle(cmd, p+1);
			return;
		}
		// 清除敌人
		else if (cmd[p].equals("ClearBOSS") || cmd[p].equals("ClearEnemy")) {
			// Both command names clear enemies with the same numeric argument.
			GameCanvas.instance.world.clearEnemies(DrawUtil.parseInt(cmd[p+1]));
			return;
		}

		// 剧情复活
		else if (cmd[p].equals("Resurrection")) {
			GameCanvas.instance.world.resurrect(DrawUtil.parseInt(cmd[p+1]));
			return;

		// 增加章节
		} else if (cmd[p].equals("IncStage")) {
			// Commands that end their branch without a return fall through to the single
			// advanceStep(0) at the end of this method.
			GameData.stage ++;

		// 设置章节
		} else if (cmd[p].equals("UpdateStage")) {

			GameData.stage = DrawUtil.parseByte(cmd[p+1]);

		// 事件抹消(抹消事件名称记录)
		} else if (cmd[p].equals("RemoveEvent")) {
			GameData.removeEvent(DrawUtil.parseInt(cmd[p+1]));

		// 恢复事件(恢复被抹消的事件)
		} else if (cmd[p].equals("RecoveryEvent")) {
			GameData.restoreEvent(DrawUtil.parseInt(cmd[p+1]));

		// 得到道具
		} else if (cmd[p].equals("GetProp")) {
			GameData.addItem(DrawUtil.parseInt(cmd[p+1]),DrawUtil.parseInt(cmd[p+2]));

		// 得到装备
		} else if (cmd[p].equals("GetEquipped")) {
			GameData.addEquip(DrawUtil.parseInt(cmd[p+1]),-1);

		// 增加技能
		} else if (cmd[p].equals("Skill")) {
			GameData.addSkill(GameData.team[0], DrawUtil.parseInt(cmd[p+1]),DrawUtil.parseInt(cmd[p+2]));

		// 出现系统消息
		} else if (cmd[p].equals("Message")) {

			// The message replaces any earlier lines and switches the world to state 3; the row
			// does not advance here.
			GameCanvas.instance.world.messageLines = new String[] {cmd[p+1]};
			GameCanvas.instance.world.messageIndex = 0;
			GameCanvas.instance.world.state = 3;
			return;

		// 短信:99为特殊代码
		} else if (cmd[p].equals("SMS")) {
			Image imgSMS;
			// Only id 99 does anything: if the image fails to load, the SMS menu opens on screen
			// 6, otherwise the world goes to state 10. No branch advances the step.
			int id = DrawUtil.parseInt(cmd[p+1]);

			// 特殊短信代码
			if (id == 99) {
				// 显示短信请求
				if ((imgSMS = ImageLoader.load("/pic/order.jpg")) == null) {
					Billing.loadMenu("/bin/smsmenu.bin");
					GameCanvas.instance.world.smsScreen.open(6);
					return;
				} else {
					GameCanvas.instance.world.state = 10;
				}
			}
			return;

		// 流程失败处理
		} else if (cmd[p].equals("ProcessFail")) {

			GameData.processFail();

		// 跳转场景(ChangeScene2为后退)
		} else if (cmd[p].equals("ChangeScene2") || cmd[p].equals("ChangeScene")) {

			//随机场景中记录当前场景序号
    		if (GameData.inRandomScenes) {
				// In random scenes ChangeScene2 marks the move as backward and decrements
				// randomSceneIndex, while ChangeScene increments it; the loadEvents jump points
				// depend on this count.
				if (cmd[p].equals("ChangeScene2")){
					GameCanvas.instance.world.backward=true;
					GameData.randomSceneIndex--;
				}
				else
					GameData.randomSceneIndex++;
    		}

			GameCanvas.instance.world.npcActive = true;
			// The entry point has to be set before changeScene loads the target scene; the row
			// does not advance here.
			MoveController.entryPoint = DrawUtil.parseByte(cmd[p+2]);
			GameCanvas.instance.world.changeScene(DrawUtil.parseShort(cmd[p+1]));
			return;

		// 瞬移
		} else if (cmd[p].equals("Teleport")) {

			short destX = DrawUtil.parseShort(cmd[p+1]);
			short destY = DrawUtil.parseShort(cmd[p+2]);

			//供触发检测使用
			teleported = true;

			//改变位置
			for (int j = 0; GameData.team != null && j < GameData.team.length; j ++) {
				// Example: destY 100 with followGap 16 places three members at y 100, 84 and 68,
				// all at destX.
				GameData.team[j].x = destX;	//所有队员水平一致

				//首个队员垂直位置 = 指定位置，下一个队员 = 上一个 - 首领队员的间距
				if (j == 0) GameData.team[j].y = destY;
				else GameData.team[j].y = (short)(GameData.team[j-1].y - GameData.team[0].followGap);

				GameData.team[j].setDirection(0);
				GameData.team[0].syncView();
			}

			// teleported, set above, keeps checkTrigger from firing the area the team lands in.
			advanceStep(0);
			return;

		// 改变角色朝向
		} else if (cmd[p].equals("ChangeDirection")) {
			GameData.team[0].setDirection(DrawUtil.parseInt(cmd[p+1]));
			GameData.team[0].updateAnimation();

		// NPC改变朝向
		} else if (cmd[p].equals("NPCChangeDirection")) {
			// Every kind 1 actor with this model id turns, not just the first.
			byte id = DrawUtil.parseByte(cmd[p+1]);
			byte direction  = DrawUtil.parseByte(cmd[p+2]);//方向

			for (int j = 0; GameCanvas.instance.world.actorLayer.actors != null && j < GameCanvas.instance.world.actorLayer.actors.length; j ++) {
				if (GameCanvas.instance.world.actorLayer.actors[j] == null || GameCanvas.instance.world.actorLayer.actors[j].kind != 1) continue;
				if (GameCanvas.instance.world.actorLayer.actors[j].modelId == id) {
					GameCanvas.instance.world.actorLayer.actors[j].setDirection(direction);
					GameCanvas.instance.world.actorLayer.actors[j].updateAnimation();
				}
			}
			advanceStep(0);
			return;

		// 绘制章节画面
		} else if (cmd[p].equals("PaintingChapters")) {

			// Five numeric arguments are passed straight to paintChapter, then the row waits under
			// mode 1.
			int style = DrawUtil.parseInt(cmd[p+1]);
			int chapter = DrawUtil.parseInt(cmd[p+2]);
			int x1 = DrawUtil.parseInt(cmd[p+3]);
			int y1 = DrawUtil.parseInt(cmd[p+4]);
			int x2 = DrawUtil.parseInt(cmd[p+5]);

			GameCanvas.instance.world.paintChapter(style, chapter, x1, y1, x2);
			advanceStep(1);
			return;

		// 细节动画
		} else if (cmd[p].equals("DetailAnim")) {
			// Name, then three numbers; the row waits under mode 1 like other timed effects.
			GameCanvas.instance.world.playDetailAnim(String.valueOf(cmd[p+1]), DrawUtil.parseInt(cmd[p+2]), DrawUtil.parseInt(cmd[p+3]), DrawUtil.parseInt(cmd[p+4]));
			advanceStep(1);
			return;

		// 切换镜头
		} else if (cmd[p].equals("SwitchFocus")) {
			// The focus change waits under mode 1; RestoreFocus does not advance at all.
			GameCanvas.instance.world.switchFocus(DrawUtil.parseInt(cmd[p + 1]), DrawUtil.parseInt(cmd[p + 2]));
			advanceStep(1);
			return;

		// 恢复镜头
		} else if (cmd[p].equals("RestoreFocus")) {
			GameCanvas.instance.world.restoreFocus = true;
			return;

		// 主角移动
		} else if (cmd[p].equals("Walk")) {
			// The lead is looked up by mainCharacterId. Speed is 1 in scene 1 and 3 elsewhere; a
			// direction below 4 uses one distance argument, otherwise two more arguments follow.
			// The row advances under mode 1 even if no actor is found.
			short modelId = GameData.mainCharacterId;
			int direction = DrawUtil.parseInt(cmd[p+1]);
			Actor actor = null;

			// 找到角色并加入移动队列
			if ((actor = GameCanvas.instance.world.findActor(modelId)) != null) {
				if (direction < 4) {
					if (GameData.sceneId == 1)
					MoveController.move(actor, direction, 1, DrawUtil.parseInt(cmd[p+2]), 0, 0);
					else
					MoveController.move(actor, direction, 3, DrawUtil.parseInt(cmd[p+2]), 0, 0);
				} else {
					if (GameData.sceneId == 1)
					MoveController.move(actor, direction, 1, DrawUtil.parseInt(cmd[p+2]),
						DrawUtil.parseInt(cmd[p+3]), DrawUtil.parseInt(cmd[p+4]));
					else
					MoveController.move(actor, direction, 3, DrawUtil.parseInt(cmd[p+2]),
							DrawUtil.parseInt(cmd[p+3]), DrawUtil.parseInt(cmd[p+4]));
				}
			}
			advanceStep(1);
			return;

		// 角色移动
		} else if (cmd[p].equals("CharacterWalk")) {
			// Same argument layout shifted by one for the actor id, always at speed 3; a missing
			// actor uses mode 2, which steps at once only when continueLimit is zero.
			int id  = DrawUtil.parseInt(cmd[p+1]);
			int direction = DrawUtil.parseInt(cmd[p+2]);
			Actor actor = null;

			//找到角色并加入移动队列
			if ((actor = GameCanvas.instance.world.findActor(id)) != null) {

				if (direction < 4)
					MoveController.move(actor, direction, 3, DrawUtil.parseInt(cmd[p+3]), 0, 0);
				else
					MoveController.move(actor, direction, 3, DrawUtil.parseInt(cmd[p+3]),
										DrawUtil.parseInt(cmd[p+4]),
										DrawUtil.parseInt(cmd[p+5]));
			}else{
				advanceStep(2);
				return;
			}
			advanceStep(1);
			return;

		// 战斗胜利
		} else if (cmd[p].equals("WinBattle") || cmd[p].equals("WinAction")) {

			// Met only when the last battle result is 2. Extra cells after the name run as a
			// further command; otherwise the row just steps on.
			if (branchMode == 2) {
				if (condResult == 0) condResult = 1;
				//如果后面有贯穿指令
				if (p+1 < cmd.length) {
					executeCommand(cmd, p+1);
					return;
				} else {           //否则后续事件正常执行
					advanceStep(0);
					return;
				}
			} else condResult = 2;

		// 战斗失败
		} else if (cmd[p].equals("LoseBattle") || cmd[p].equals("LoseAction")) {

			// Result 0 is tested here, with the same chaining as WinBattle.
			if (branchMode == 0) {
				if (condResult == 0) condResult = 1;
				//后面的步骤正常执行
				if (p+1 < cmd.length) {
					executeCommand(cmd, p+1);
					return;
				} else {
					advanceStep(0);
					return;
				}
			} else condResult = 2;

		// 战斗逃跑
		} else if (cmd[p].equals("EscapeBattle") || cmd[p].equals("EscapeAction")) {

			// Result 1 is tested here, with the same chaining as WinBattle.
			if (branchMode == 1) {

				if (condResult == 0) condResult = 1;
				//后面的步骤正常执行
				if (p+1 < cmd.length) {
					executeCommand(cmd, p+1);
					return;
				} else {
					advanceStep(0);
					return;
				}
			} else condResult = 2;

		// 视窗选择对话

		} else if (cmd[p].equals("DialogSelect")) {

			// The shop is created once and reused. The world enters state 2 and the row waits
			// without advancing.
			if (GameCanvas.instance.world.shop == null) {
				GameCanvas.instance.world.shop = new Shop();
				GameCanvas.instance.world.shop.init();
			}
			// Every cell after the command is one option; the chosen one goes to purchase,
			// which the Select rows test.
			GameCanvas.instance.world.shop.goods = new String[cmd.length-(p+1)];
			for (int j = p+1; j < cmd.length; j ++) {
				GameCanvas.instance.world.shop.goods[j-(p+1)] = cmd[j];
			}
			GameCanvas.instance.world.shop.mode = Shop.BUY_MODE;
			GameCanvas.instance.world.state = 2;
			GameCanvas.instance.world.shop.visible = true;
			return;

		// 菜单选择对话
		} else if (cmd[p].equals("Select")) {
			// Select compares only against the stored choice. begin() clears purchase, so a
			// Select before any DialogSelect never matches.
			if (GameCanvas.instance.world.purchase != null && GameCanvas.instance.world.purchase.equals(cmd[p+1])) {
				// Chaining starts at p+2, after the option text that was compared.
				if (condResult == 0) condResult = 1;

				// 之后有贯穿命令
				if (p + 2 < cmd.length) {
					executeCommand(cmd, p + 2);
					return;
				} else {
					advanceStep(0);
					return;
				}

			} else condResult = 2;

		// 任务:增加
		} else if (cmd[p].equals("AddTask")) {

			// AddTask and RemoveTask take a short id and fall through to the final advance.
			GameData.addTask(DrawUtil.parseShort(cmd[p+1]));

			//任务:删除
		} else if (cmd[p].equals("RemoveTask")) {

			GameData.removeTask(DrawUtil.parseShort(cmd[p+1]), true);

		// 判断当前事件
		} else if (cmd[p].equals("NewEvent")) {

			int eventid = DrawUtil.parseInt(cmd[p+1]);

			// Met when the event id is in removedEvents; non-loop events land there when their
			// script ends, and RemoveEvent puts them there directly.
			if (DrawUtil.containsInt(GameData.removedEvents, eventid)) {
				if (condResult == 0) condResult = 1;
				//如果后面有贯穿指令
				if (p+2 < cmd.length) {
					executeCommand(cmd, p+2);
					return;
				}
				// 否则现在的事件正常执行
				else {
					advanceStep(0);
					return;
				}
			} else {
				condResult = 2;
				advanceStep(0);
				return;
			}

		// 判断不是事件
		} else if (cmd[p].equals("NoEvent")) {
			int eventid = DrawUtil.parseInt(cmd[p+1]);
			// The inverse of NewEvent, with chaining from p+2.
			if (!DrawUtil.containsInt(GameData.removedEvents, eventid)) {
				if (condResult == 0) condResult = 1;
				//如果后面有贯穿指令
				if (p+2 < cmd.length) {
					executeCommand(cmd, p+2);
					return;
				} else {
					advanceStep(0);
					return;
				}
			} else {
				condResult = 2;
				advanceStep(0);
				return;
			}

		// 拥有信物
		} else if (cmd[p].equals("HaveSign")) {

			// HaveSign and NoSign read Billing.hasSign and chain from p+1; a failed test falls
			// through to the final advance.
			if (Billing.hasSign) {
				if (condResult == 0) condResult = 1;
				//如果后面有贯穿指令
				if (p+1 < cmd.length) {
					executeCommand(cmd, p+1);
					return;
				}else {
					advanceStep(0);
					return;
				}
			} else {
				condResult = 2;
			}

		// 没信物
		} else if (cmd[p].equals("NoSign")) {
			if (!Billing.hasSign) {
				if (condResult == 0) condResult = 1;
				//如果后面有贯穿指令
				if (p+1 < cmd.length) {
					executeCommand(cmd, p+1);
					return;
				} else {
					advanceStep(0);
					return;
				}
			} else {
				condResult = 2;
			}

		// 队员的洗点处理
		} else if (cmd[p].equals("ClearPoint")) {

			// The member argument is one-based: 1 selects team[0].
			int memberIndex = DrawUtil.parseInt(cmd[p+1]) - 1; //队员索引
			GameData.team[memberIndex].stats[9] = 0;
			GameData.statPoints = 0;	// the points are the one pool the point page hands out
			GameData.updateAttributes(GameData.team[memberIndex]);	//属性更新

		// 判断宠物数量
		} else if (cmd[p].equals("NumPet")) {
			// Counts pets owned by the main character and compares with PetConfig.maxCount. The
			// cell at p+2 is not read; chaining starts at p+3.
			String cmpStr = cmd[p+1];
			int petCount = 0;

			// 先遍历宠物记录，试是否是属于主人的
			for (int j = 0; GameData.pets != null && j < GameData.pets.length; j ++) {
				if (GameData.pets[j].ownerId == GameData.mainCharacterId) {
					petCount ++;
				}
			}

			// 比较宠物数目大于等于
			if (cmpStr.equals("GTE")) {
				if (petCount >= PetConfig.maxCount) {
					if (condResult == 0) condResult = 1;
					//如果后面有贯穿指令
					if (p+3 < cmd.length) {
						executeCommand(cmd, p+3);
						return;
					}
					// 否则现在的事件正常执行
					else {
						advanceStep(0);
						return;
					}
				} else {
					condResult = 2;
					advanceStep(0);
					return;
				}

				// 小于
			} else if (cmpStr.equals("LT")) {
				if (petCount < PetConfig.maxCount) {
					if (condResult == 0) condResult = 1;
					//如果后面有贯穿指令
					if (p+3 < cmd.length) {
						executeCommand(cmd, p+3);
						return;
					}
					// 否则现在的事件正常执行
					else {
						advanceStep(0);
						return;
					}
				} else {
					condResult = 2;
					advanceStep(0);
				}
			}
			return;

		} else if (cmd[p].equals("JudgeProp")) {

			// Compares the static randomValue last set by RandomNum with the number, using GT, LT
			// or EQ; chaining starts at p+3.
			String cmpStr = cmd[p+1];
			int num = DrawUtil.parseInt(cmd[p+2]);

			// 比较是否大于
			if (cmpStr.equals("GT")) {
				if (randomValue > num) {
					if (condResult == 0) condResult = 1;
					//如果后面有贯穿指令
					if (p + 3 < cmd.length) {
						executeCommand(cmd, p + 3);
						return;
					}
					// 否则现在的事件正常执行
					else {
						advanceStep(0);
						return;
					}
				} else {
					condResult = 2;
					advanceStep(0);
					return;
				}

				// 小于
			} else if (cmpStr.equals("LT")) {
				if (randomValue < num) {
					if (condResult == 0) condResult = 1;
					//如果后面有贯穿指令
					if (p + 3 < cmd.length) {
						executeCommand(cmd, p + 3);
						return;
					}
					// 否则现在的事件正常执行
					else {
						advanceStep(0);
						return;
					}
				} else {
					condResult = 2;
					advanceStep(0);
					return;
				}

				// 等于
			} else if (cmpStr.equals("EQ")) {
				if (randomValue == num) {
					if (condResult == 0) condResult = 1;
					//如果后面有贯穿指令
					if (p + 3 < cmd.length) {
						executeCommand(cmd, p + 3);
						return;
					}
					// 否则现在的事件正常执行
					else {
						advanceStep(0);
						return;
					}
				} else {
					condResult = 2;
					advanceStep(0);
					return;
				}
			}
			return;

		// 产生随机数
		} else if (cmd[p].equals("RandomNum")) {

			// The maximum comes first, then the minimum. Mode 5 steps at once when continueLimit
			// is zero, otherwise it counts continueLimit down.
			int max = DrawUtil.parseInt(cmd[p+1]);
			int min = DrawUtil.parseInt(cmd[p+2]);

			randomValue = DialogUtils.randomBetween(min, max);
			advanceStep(5);
			return;

		// 拥有道具
		} else if (cmd[p].equals("HaveProp")) {

			// Met when the item count is above zero; chaining starts at p+2.
			if (GameData.getPropCount(DrawUtil.parseInt(cmd[p+1])) > 0) {
				if (condResult == 0) condResult = 1;
				//如果后面有贯穿指令
				if (p+2 < cmd.length) {
					executeCommand(cmd, p+2);
					return;
				}
				// 否则现在的事件正常执行
				else {
					advanceStep(0);
					return;
				}
			} else condResult = 2;

		// 没有道具
		} else if (cmd[p].equals("NoProp")) {
			// Met when the item count is zero or below.
			if (GameData.getPropCount(DrawUtil.parseInt(cmd[p+1])) <= 0) {
				if (condResult == 0) condResult = 1;
				//如果后面有贯穿指令
				if (p+2 < cmd.length) {
					executeCommand(cmd, p+2);
					return;
				}
				// 否则现在的事件正常执行
				else {
					advanceStep(0);
					return;
				}
			} else condResult = 2;

		// 没有技能
		} else if (cmd[p].equals("NoSkill")) {
			// Skill knowledge is checked through MoveController.knowsSkill, not through the lead's
			// skill list used by HaveSkill.
			if (!MoveController.knowsSkill(DrawUtil.parseInt(cmd[p+1]))) {
				if (condResult == 0) condResult = 1;
				//如果后面有贯穿指令
				if (p+2 < cmd.length) {
					executeCommand(cmd, p+2);
					return;
				}
				// 否则现在的事件正常执行
				else {
					advanceStep(0);
					return;
				}
			} else condResult = 2;

		// 消耗技能
		} else if (cmd[p].equals("DecSkill")) {
			// The skill id is read from the second argument.
			GameData.removeSkill(GameData.team[0], DrawUtil.parseShort(cmd[p+2]));

		// 消耗道具
		} else if (cmd[p].equals("DecProp")) {
			// DecProp takes an item id and an amount; DecEquip takes one equipment id.
			GameData.removeItem(DrawUtil.parseInt(cmd[p+1]), DrawUtil.parseInt(cmd[p+2]));

		// 消耗装备
		} else if (cmd[p].equals("DecEquip")) {
			GameData.removeEquip(DrawUtil.parseInt(cmd[p+1]));

		// 事件结束(直接结束当前事件脚本)
		} else if (cmd[p].equals("EndTask") || cmd[p].equals("EndScript")) {
			//直接结束当前事件脚本
			finish();
			// finish clears event, so the end-of-script branch in update, which removes non-loop
			// events, does not run for this event.
			return;

		// 游戏存档
		} else if (cmd[p].equals("GameArchive")) {
			// Progress and slot 0 are saved, then mode 5 steps when continueLimit is zero.
			GameData.saveProgress((byte)0);
			GameData.saveSlot((byte)0);
			advanceStep(5);
			return;

		// 游戏结束
		} else if (cmd[p].equals("GameEnd")) {
			// Music stops and the game ends with the given ending id and phase 3; the row does not
			// advance.
			if (Main.music != null) {
				Main.music.stop();
			}
			GameCanvas.instance.world.endingId=DrawUtil.parseByte(cmd[p+1]);
			GameCanvas.instance.world.phase=3;
			GameCanvas.instance.world.endGame();
			return;

		// 通关结束
		} else if (cmd[p].equals("GameEnd1")) {
			// Sets the ending id and gameCleared, then falls through to the final advance.
			if (Main.music != null) {
				Main.music.stop();
			}
			GameCanvas.instance.world.endingId=DrawUtil.parseByte(cmd[p+1]);
			GameData.gameCleared = true;
			GameCanvas.instance.world.endGame();

		// 屏闪
		} else if (cmd[p].equals("ScreenFlask")) {
			// A five-frame flash; the row waits under mode 1.
			GameCanvas.instance.world.flashing = true;
			GameCanvas.instance.world.flashFrames = 5;
			advanceStep(1);
			return;

		// 屏幕震动
		} else if (cmd[p].equals("SceneJitt")) {
			// Shaking stays on until a SceneJittStop row.
			GameCanvas.instance.world.shaking = true;

		// 屏幕震动结束
		} else if (cmd[p].equals("SceneJittStop")) {
			GameCanvas.instance.world.shaking = false;

		// 加入队伍
		} else if (cmd[p].equals("JoinTeam")) {

			// A kind 1 actor already in the scene is registered, joined and refreshed in place.
			int modelId = DrawUtil.parseInt(cmd[p+1]);//传入实体编号

			boolean found = false;
			for (int j = 0; j < GameCanvas.instance.world.actorLayer.actors.length; j ++) {

				if (GameCanvas.instance.world.actorLayer.actors[j] != null
						&& GameCanvas.instance.world.actorLayer.actors[j].modelId == modelId
						&& GameCanvas.instance.world.actorLayer.actors[j].kind == 1) {

					found = true;

					GameData.registerActor(GameCanvas.instance.world.actorLayer.actors[j]);
					GameData.joinTeam(GameCanvas.instance.world.actorLayer.actors[j]);

					GameCanvas.instance.world.actorLayer.actors[j].refresh();

					// Models 2 to 5 also get attributes recalculated and stats[10] copied into
					// stats[3] and stats[11] into stats[5], the same refill SeniorRest applies.
					if (GameCanvas.instance.world.actorLayer.actors[j].modelId == 2
							|| GameCanvas.instance.world.actorLayer.actors[j].modelId == 3
							|| GameCanvas.instance.world.actorLayer.actors[j].modelId == 4
							|| GameCanvas.instance.world.actorLayer.actors[j].modelId == 5) {
						//进行属性变化
						GameData.updateAttributes(GameCanvas.instance.world.actorLayer.actors[j]);
						GameCanvas.instance.world.actorLayer.actors[j].stats[3] = GameCanvas.instance.world.actorLayer.actors[j].stats[10];
						GameCanvas.instance.world.actorLayer.actors[j].stats[5] = GameCanvas.instance.world.actorLayer.actors[j].stats[11];
					}
					break;
				}
			}

			//如果场景中没有该角色
			if (!found) {

				// Otherwise a new actor is created, joined, added to the scene and given the same
				// refill.
				Actor actor = GameData.createActor(modelId);

				//队伍数据处理
				GameData.joinTeam(actor);

				//加入场景
				GameCanvas.instance.world.actorLayer.add(actor);

				//进行属性变化
				GameData.updateAttributes(actor);

				actor.stats[3] = actor.stats[10];
				actor.stats[5] = actor.stats[11];
			}
			advanceStep(0);
			return;

		// 离开队伍
		} else if (cmd[p].equals("LeaveTeam")) {
			// The team view is refreshed after the member leaves.
			GameData.leaveTeam(DrawUtil.parseInt(cmd[p+1]));
			GameCanvas.instance.world.refreshTeam();

		// 分配属性点
		} else if (cmd[p].equals("Prop+Point")) {
			// Opens the point page of the menu; the row waits without advancing.
			KeyHandler.openMenu();
			CharacterScreen.screenMode = 2;
			GameCanvas.instance.world.menuScreen.reset();
			GameCanvas.instance.world.menuScreen.pointMode = true;
			return;

		// 进入指定地图
		} else if (cmd[p].equals("EnterMap")) {
			// The map id is appended to openedMaps, then the menu opens on page 2 with that map
			// selected and shown; the row waits.
			int id = DrawUtil.parseInt(cmd[p+1]);
			GameData.openedMaps = DrawUtil.append(GameData.openedMaps, id);

			GameCanvas.instance.world.menuScreen = null;

			KeyHandler.openMenu();

			GameCanvas.instance.world.menuScreen.mapMode = true;
			GameCanvas.instance.world.prepareMenu();
			GameCanvas.instance.world.menuScreen.reset();
			GameCanvas.instance.world.menuScreen.selectMap(id);
			GameCanvas.instance.world.menuScreen.setPage(2);
			GameCanvas.instance.world.menuScreen.mapId = id;
			GameCanvas.instance.world.menuScreen.mapView.setVisible(true);
			return;

		// 分配元素点
		} else if (cmd[p].equals("Elem+Point")) {
			// Opens the menu in point mode; the row waits.
			KeyHandler.openMenu();
			GameCanvas.instance.world.menuScreen.pointMode = true;
			CharacterScreen.screenMode = 2;
			return;

		// 学习技能
		} else if (cmd[p].equals("LearnSkill")) {
			// Shop-type commands open a shop with their arguments and return without advancing.
			GameCanvas.instance.world.openShop("LearnSkill", DrawUtil.parseInt(cmd[p+1]), DrawUtil.parseInt(cmd[p+2]));
			return;

		// 宠物出征
		} else if (cmd[p].equals("SendPets")) {
			// SendPets and TakePet both open the same pet camp screen.
			GameCanvas.instance.world.openPetCamp();
			return;

		// 宠物入营
		} else if (cmd[p].equals("TakePet")) {
			GameCanvas.instance.world.openPetCamp();
			return;

		// 商店:购买道具
		} else if (cmd[p].equals("BuyProp")) {
			// The shop kind is passed as a string, and the id comes from the row.
			GameCanvas.instance.world.openShop("BuyProp", DrawUtil.parseInt(cmd[p+1]), 1);
			return;

		// 商店:购买装备
		} else if (cmd[p].equals("BuyEquip")) {
			GameCanvas.instance.world.openShop("BuyEquip", DrawUtil.parseInt(cmd[p+1]), 1);
			return;

		// 商店:装备强化
		} else if (cmd[p].equals("EquipCombine")) {
			GameCanvas.instance.world.openShop("EquipCombine", DrawUtil.parseInt(cmd[p+1]), 1);
			return;

		// 商店:装备镶嵌
		} else if (cmd[p].equals("Mosaic")) {
			// Mosaic takes no arguments from the row.
			GameCanvas.instance.world.openShop("Mosaic", 11, 1);
			return;

		// 修改角色属性
		} else if (cmd[p].equals("ChangeAttr")) {
			// Adds the amount to one stat of the first kind 1 actor with this model id whose stats
			// array is long enough, then backs up and recalculates that actor.
			int modelId = DrawUtil.parseInt(cmd[p+1]); 		//模型编号
			int attrId = DrawUtil.parseInt(cmd[p+2]);			//属性项编号
			int amount    = DrawUtil.parseInt(cmd[p+3]);			//修改数值

			//遍历场景角色列表中是否有相同的模型编号
			for (int j = 0; GameCanvas.instance.world.actorLayer.actors != null && j < GameCanvas.instance.world.actorLayer.actors.length; j ++) {
				if (GameCanvas.instance.world.actorLayer.actors[j] == null || GameCanvas.instance.world.actorLayer.actors[j].kind != 1) continue;
				if (GameCanvas.instance.world.actorLayer.actors[j].modelId == modelId) {
					// An index beyond the stats array only prints a message, and the scan moves on
					// to later actors with the same model id.
					if (attrId < GameCanvas.instance.world.actorLayer.actors[j].stats.length) {
						GameCanvas.instance.world.actorLayer.actors[j].stats[attrId] += amount;
						// Points (9) go to the one pool the point page hands out.
						if (attrId == 9) GameData.statPoints += amount;
						//属性备份
						GameData.backupTeam(new Actor[] {GameCanvas.instance.world.actorLayer.actors[j]});
						//属性更新
						GameData.updateAttributes(GameCanvas.instance.world.actorLayer.actors[j]);
						break;
					}
					System.out.println("sửa đổi thuộc tính càng giới , càng giới thuộc tính index" + attrId);
				}
			}
			advanceStep(0);
			return;

		// 移除角色
		} else if (cmd[p].equals("RemoveNPC")) {
			// Every kind 1 actor with the id is removed; compact and sort then run once after the
			// loop.
			short modelId = DrawUtil.parseShort(cmd[p+1]);
			for (int j = 0; GameCanvas.instance.world.actorLayer.actors != null && j < GameCanvas.instance.world.actorLayer.actors.length; j ++) {
				if (GameCanvas.instance.world.actorLayer.actors[j] == null || GameCanvas.instance.world.actorLayer.actors[j].kind != 1) continue;
				if (GameCanvas.instance.world.actorLayer.actors[j].modelId == modelId)
					GameCanvas.instance.world.actorLayer.remove(GameCanvas.instance.world.actorLayer.actors[j]);
			}

			GameCanvas.instance.world.actorLayer.compact();
			GameCanvas.instance.world.actorLayer.sort();

		// 设置复活点
		} else if (cmd[p].equals("ResurrectionPoint")) {
			// Stores the scene and point used for resurrection; the row falls through to the final
			// advance.
			GameData.resurrectScene = DrawUtil.parseShort(cmd[p+1]);
			GameData.resurrectPoint = DrawUtil.parseByte(cmd[p+2]);

		// 判断道具数量
		} else if (cmd[p].equals("PropQuantity")) {
			// Compares the owned count of the item with the number; chaining starts at p+4. A
			// failure or an unknown comparator reaches the advance below.
			short id = DrawUtil.parseShort(cmd[p+1]);
			String cmpStr = cmd[p+2];
			int num = DrawUtil.parseInt(cmd[p+3]);

			/// 比较大于
			if (cmpStr.equals("GT")) {

				// 实际拥有道具数量大于指定数量则满足条件
				if (GameData.getPropCount(id) > num) {

					if (condResult == 0) condResult = 1;
					//如果后面有贯穿指令
					if (p+4 < cmd.length) {
						executeCommand(cmd, p+4);
						return;
					}
					// 否则现在的事件正常执行
					else {
						advanceStep(0);
						return;
					}
				} else {
					condResult = 2;

				}

			// 比较小于
			} else if (cmpStr.equals("LT")) {

				// 实际拥有道具数量小于指定数量则满足条件
				if (GameData.getPropCount(id) < num) {

					if (condResult == 0) condResult = 1;
					//如果后面有贯穿指令
					if (p+4 < cmd.length) {
						executeCommand(cmd, p+4);
						return;
					}
					// 否则现在的事件正常执行
					else {
						advanceStep(0);
						return;
					}
				} else {
					condResult = 2;

				}
			}
			advanceStep(0);
			return;

		// 随机数据结果
		} else if (cmd[p].equals("RandomResult")) {
			// Looks for a record with the id and compares values[category]. A failing record sets
			// 2 and the scan goes on to later records with the same id. Example: records {id 3,
			// values[1] 5} and {id 3, values[1] 9} with GT 7 fail the first and pass on the
			// second.
			int id = DrawUtil.parseInt(cmd[p+1]);	//角色[模型]编号
			int category = DrawUtil.parseInt(cmd[p+2]);	//属性种类
			String cmpStr = cmd[p+3];
			int num = DrawUtil.parseInt(cmd[p+4]);

			// 比较大于
			if (cmpStr.equals("GT")) {
				boolean matched = false;
				for (int j = 0; GameData.randomResults != null && j < GameData.randomResults.length; j ++) {
					if (GameData.randomResults[j].id == id) {

						// 结果值大于指定数值则满足条件
						if (GameData.randomResults[j].values[category] > num) {

							if (condResult == 0) condResult = 1;
							//如果后面有贯穿指令
							if (p + 5 < cmd.length) {
								executeCommand(cmd, p + 5);
							}
							// 否则现在的事件正常执行
							else {
								advanceStep(0);
							}
							matched = true;
							break;
						} else {
							condResult = 2;

						}
					}
				}

				if (!matched) {
					condResult = 2;
					advanceStep(0);
				}
				return;

			// 比较小于
			} else if (cmpStr.equals("LT")) {
				boolean matched = false;
				for (int j = 0; GameData.randomResults != null && j < GameData.randomResults.length; j++) {
					if (GameData.randomResults[j].id == id) {

						// 结果值小于指定数值则满足条件
						if (GameData.randomResults[j].values[category] < num) {

							if (condResult == 0) {
								condResult = 1;
							}
							//如果后面有贯穿指令
							if (p+5 < cmd.length) {
								executeCommand(cmd, p+5);
							}
							// 否则现在的事件正常执行
							else {
								advanceStep(0);
							}
							matched = true;
							break;
						} else {
							condResult = 2;

						}
					}
				}

				if (!matched) {
					condResult = 2;
					advanceStep(0);
				}
				return;
			}
			advanceStep(0);
			return;

		// 播放动作
		} else if (cmd[p].equals("PlayAction")) {
			// Starts the action on the first kind 1 actor with the id; the row waits without
			// advancing.
			int id = DrawUtil.parseInt(cmd[p+1]);
			int action = DrawUtil.parseInt(cmd[p+2]);
			// The loop count defaults to 1 and actionParam to 0 when omitted.
			int loop = p+3 < cmd.length ? DrawUtil.parseInt(cmd[p+3]) : 1;

			for (int j = 0; GameCanvas.instance.world.actorLayer.actors != null && j < GameCanvas.instance.world.actorLayer.actors.length; j ++) {
				if (GameCanvas.instance.world.actorLayer.actors[j] == null || GameCanvas.instance.world.actorLayer.actors[j].kind != 1) continue;

				if (GameCanvas.instance.world.actorLayer.actors[j].modelId == id) {

					GameCanvas.instance.world.actorLayer.actors[j].sprite.setFrame(0);
					GameCanvas.instance.world.actorLayer.actors[j].sprite.setAction(action);
					GameCanvas.instance.world.actorLayer.actors[j].action = action;
					GameCanvas.instance.world.actorLayer.actors[j].loopCount = loop;
					GameCanvas.instance.world.actorLayer.actors[j].actionParam = p+4 < cmd.length ? DrawUtil.parseInt(cmd[p+4]) : 0;
					GameCanvas.instance.world.actorLayer.actors[j].playingAction = true;
					break;
				}
			}
			return;

		// 飞行
		} else if (cmd[p].equals("Flight")) {
			// The flight sprite depends on whether the lead's model id is 1; the other members are
			// hidden until Landing.
			if (GameData.team[0].modelId == 1)
				GameData.flightAnim = "/av/long1.av";
			else
				GameData.flightAnim = "/av/long2.av";
			GameData.team[0].sprite = null;
			GameData.team[0].sprite = new Sprite();
			GameData.team[0].sprite.load(GameData.flightAnim, 1);

			for (int j = 0; j < GameData.team.length; j ++) {
				if (j != 0) GameData.team[j].visible = false;
			}
			advanceStep(5);
			return;

		// 降落
		} else if (cmd[p].equals("Landing")) {
			// Landing restores avatarAnims[0] and places every other member on the lead's position
			// before showing them.
			GameData.team[0].sprite.load(GameData.avatarAnims[0], 1);
			for (int j = 0; j < GameData.team.length; j ++) {
				if (j != 0) {
					GameData.team[j].setPosition(GameData.team[0].x, GameData.team[0].y);
					GameData.team[j].visible=true;
				}
			}
			advanceStep(5);
			return;

		// 高级休息
		} else if (cmd[p].equals("SeniorRest")) {
			//队员休息HP/MP
			for (int j = 0; j < GameData.team.length; j ++) {
				// SeniorRest refills stats[3] and stats[5] from stats[10] and stats[11], and pet
				// stats[1] and stats[4] from stats[2] and stats[5], then backs both up. Rest below
				// refills only the first of each pair.
				GameData.team[j].stats[3] = GameData.team[j].stats[10];
				GameData.team[j].stats[5] = GameData.team[j].stats[11];
			}
			GameData.backupTeam(GameData.team);
			//宠物休息
			for (int j = 0; GameData.pets != null && j < GameData.pets.length; j ++) {
				GameData.pets[j].stats[1] = GameData.pets[j].stats[2];
				GameData.pets[j].stats[4] = GameData.pets[j].stats[5];
			}
			GameData.backupPets(GameData.pets);

			// A 30-frame rest starts, and the row waits without advancing.
			GameCanvas.instance.world.restFrames = 30;
			GameCanvas.instance.world.resting = true;
			return;

		// 休息
		} else if (cmd[p].equals("Rest")) {
			// The team and pet backups are taken after the refill, so they hold the refilled
			// values.
			for (int j = 0; j < GameData.team.length; j++) {
				GameData.team[j].stats[3] = GameData.team[j].stats[10];
			}
			GameData.backupTeam(GameData.team);

			//宠物休息
			for (int j = 0; GameData.pets != null && j < GameData.pets.length; j++) {
				GameData.pets[j].stats[1] = GameData.pets[j].stats[2];
			}
			GameData.backupPets(GameData.pets);

			GameCanvas.instance.world.restFrames = 30;
			GameCanvas.instance.world.resting = true;
			return;

		// 加载场景人物
		} else if (cmd[p].equals("LoadingCharacter")) {
			// An existing kind 1 actor with the id is moved and turned; otherwise a new actor is
			// created, registered, placed and added to the scene.
			int id  = DrawUtil.parseInt(cmd[p+1]);
			int x = DrawUtil.parseInt(cmd[p+2]);
			int y = DrawUtil.parseInt(cmd[p+3]);
			int direction = DrawUtil.parseInt(cmd[p+4]);	//方向调整

			boolean found = false;
			for (int j = 0; j < GameCanvas.instance.world.actorLayer.actors.length; j++) {
				if (GameCanvas.instance.world.actorLayer.actors[j] != null && GameCanvas.instance.world.actorLayer.actors[j].modelId == id && GameCanvas.instance.world.actorLayer.actors[j].kind == 1) {
					found = true;

					GameData.registerActor(GameCanvas.instance.world.actorLayer.actors[j]);

					GameCanvas.instance.world.actorLayer.actors[j].x = (short)x;
					GameCanvas.instance.world.actorLayer.actors[j].y = (short)y;

					GameCanvas.instance.world.actorLayer.actors[j].setDirection(direction);
					GameCanvas.instance.world.actorLayer.actors[j].refresh();
					break;
				}
			}

			if (!found) {
				Actor actor = GameData.createActor(id);

				GameData.registerActor(actor);

				//实体移动到角色设置位置
				actor.x = (short)x;
				actor.y = (short)y;

				actor.setDirection(direction);
				actor.refresh();
				GameCanvas.instance.world.actorLayer.add(actor);
			}
			advanceStep(0);
			return;

		// 判断装备
		} else if (cmd[p].equals("HaveEquip")) {
			DrawUtil.parseInt(cmd[p+1]);
			// The equipment id is the second argument; chaining starts at p+3.
			int equipId = DrawUtil.parseInt(cmd[p+2]);

			if (GameData.hasEquip(equipId)) {
				if (condResult == 0) condResult = 1;
				//如果后面有贯穿指令
				if (p+3 < cmd.length) {
					executeCommand(cmd, p+3);
					return;
				} else {
					advanceStep(0);
					return;
				}
			} else condResult = 2;

		// 判断没有装备
		} else if (cmd[p].equals("NoEquip")) {
			DrawUtil.parseInt(cmd[p+1]);
			int equipId = DrawUtil.parseInt(cmd[p+2]);

			if (!GameData.hasEquip(equipId)) {
				if (condResult == 0) condResult = 1;
				//如果后面有贯穿指令
				if (p+3 < cmd.length) {
					executeCommand(cmd, p+3);
					return;
				} else {
					advanceStep(0);
					return;
				}
			} else condResult = 2;

		// 判断拥有技能
		} else if (cmd[p].equals("HaveSkill")) {

			// The skill id is the first argument; chaining starts at p+3.
			if (GameData.hasSkill(GameData.team[0], DrawUtil.parseInt(cmd[p+1]))) {
				if (condResult == 0) condResult = 1;
				//如果后面有贯穿指令
				if (p+3 < cmd.length) {
					executeCommand(cmd, p+3);
					return;
				} else {
					advanceStep(0);
					return;
				}

			} else condResult = 2;

		// 判断技能等级
		} else if (cmd[p].equals("SkillLevel")) {

			if (GameData.hasSkill(GameData.team[0], DrawUtil.parseInt(cmd[p+1]))) {

				// hasSkill and this loop check the same list, so skillIndex is set when the loop
				// is reached. The level is compared with LT or GT against the number at p+3, and
				// chaining starts at p+4.
				int skillIndex = -1;
				// hasSkill returned true just before, so a match is expected and skillIndex is not
				// checked for -1.
				for (int j = 0; j < GameData.team[0].skills.length; j ++) {
					if (GameData.team[0].skills[j].id == DrawUtil.parseInt(cmd[p+1])) {
						skillIndex = j;
						break;
					}
				}

				if (cmd[p+2].equals("LT")) {
					if (GameData.team[0].skills[skillIndex].level < DrawUtil.parseInt(cmd[p+3])) {
						if (condResult == 0) condResult = 1;
						//如果后面有贯穿指令
						if (p+4 < cmd.length) {
							executeCommand(cmd, p+4);
							return;
						} else {
							advanceStep(0);
							return;
						}
					} else {
						condResult = 2;
						advanceStep(0);
						return;
					}
				} else if (cmd[p+2].equals("GT")) {
					if (GameData.team[0].skills[skillIndex].level > DrawUtil.parseInt(cmd[p+3])) {
						if (condResult == 0) condResult = 1;
						//如果后面有贯穿指令
						if (p+4 < cmd.length) {
							executeCommand(cmd, p+4);
							return;
						} else {
							advanceStep(0);
							return;
						}
					} else {
						condResult = 2;
						advanceStep(0);
					}
				}
				return;

			} else condResult = 2;

		// 判断有宠物
		} else if (cmd[p].equals("Pet")) {
			// Met when GameData.hasPet finds the id; chaining starts at p+2.
			int id = DrawUtil.parseInt(cmd[p+1]);

			if (GameData.hasPet(id)) {
				if (condResult == 0) condResult = 1;
				//如果后面有贯穿指令
				if (p+2 < cmd.length) {
					executeCommand(cmd, p+2);
					return;
				} else {
					advanceStep(0);
					return;
				}
			} else condResult = 2;

		// 参战宠物检测
		} else if (cmd[p].equals("CombatPet")) {

			// CombatPet and NoCombatPet test whether any pet is in combat and chain from p+1.
			if (DialogUtils.countCombatPets() > 0) {
				if (condResult == 0) condResult = 1;
				//如果后面有贯穿指令
				if (p + 1 < cmd.length) {
					executeCommand(cmd, p + 1);
					return;
				} else {
					advanceStep(0);
					return;
				}
			} else {
				condResult = 2;
				advanceStep(0);
				return;
			}

		// 无参战宠物
		} else if (cmd[p].equals("NoCombatPet")) {
			if (DialogUtils.countCombatPets() == 0) {
				if (condResult == 0) condResult = 1;
				//如果后面有贯穿指令
				if (p + 1 < cmd.length) {
					executeCommand(cmd, p + 1);
					return;
				} else {
					advanceStep(0);
					return;
				}
			} else {
				condResult = 2;
				advanceStep(0);
				return;
			}

		// 未接任务
		} else if (cmd[p].equals("NoTask")) {

			// Met when the id is not in acceptedTasks.
			if (!DrawUtil.contains(GameData.acceptedTasks, DrawUtil.parseInt(cmd[p+1]))) {
				if (condResult == 0) condResult = 1;
				//如果后面有贯穿指令
				if (p+2 < cmd.length) {
					executeCommand(cmd, p+2);
					return;
				} else {
					advanceStep(0);
					return;
				}
			} else condResult = 2;

		// 接任务
		} else if (cmd[p].equals("HaveTask")) {

			// Met only when the task is accepted and the tasks list also has an uncompleted entry
			// with this id.
			short taskId = DrawUtil.parseShort(cmd[p+1]);
			boolean found = false;
			for (int j = 0; GameData.tasks != null && j < GameData.tasks.length; j ++) {
				if (GameData.tasks[j].id == taskId) {						//找到该任务
					if (GameData.tasks[j].completed == false) { 	//是否未完成
						found = true;
						break;
					}
				}
			}

			if (DrawUtil.contains(GameData.acceptedTasks, DrawUtil.parseInt(cmd[p+1])) && found) {
				if (condResult == 0) condResult = 1;
				//如果后面有贯穿指令
				if (p+2 < cmd.length) {
					executeCommand(cmd, p+2);
					return;
				} else {
					advanceStep(0);
					return;
				}
			} else {
				condResult = 2;
				advanceStep(0);
				return;
			}

		// 完成任务
		} else if (cmd[p].equals("TaskComplete")) {

			// Met when any tasks entry with the id is completed, whether or not it is still in
			// acceptedTasks.
			short taskId = DrawUtil.parseShort(cmd[p+1]);
			boolean found = false;
			for (int j = 0; GameData.tasks != null && j < GameData.tasks.length; j ++) {
				if (GameData.tasks[j].id == taskId) {						//找到该任务
					if (GameData.tasks[j].completed == true) { 	//是否已完成
						found = true;
						break;
					}
				}
			}

			if (found) {
				if (condResult == 0) condResult = 1;
				//如果后面有贯穿指令
				if (p+2 < cmd.length) {
					executeCommand(cmd, p+2);
					return;
				} else {
					advanceStep(0);
					return;
				}
			} else {
				condResult = 2;
				advanceStep(0);
				return;
			}

		// 是否配置武器
		} else if (cmd[p].equals("WhetheEquip")) {
			// Requires both equipment slots 2 and 0 of the lead to be filled.
			if (GameData.team[0].equipment[2] != null &&
			GameData.team[0].equipment[0] != null) {

				if (condResult == 0) condResult = 1;
				//如果后面有贯穿指令
				if (p+1 < cmd.length) {
					executeCommand(cmd, p+1);
					return;
				} else {
					advanceStep(0);
					return;
				}
			} else {
				condResult = 2;
			}

		// 金钱数额
		} else if (cmd[p].equals("MoneyAmount")) {

			// Compares the money total with the amount; chaining starts at p+3.
			String cmpStr = cmd[p+1];
			int money = DrawUtil.parseInt(cmd[p+2]);

			// 比较是否大于
			if (cmpStr.equals("GT")) {
				if (GameData.money > money) {

					if (condResult == 0) condResult = 1;
					//如果后面有贯穿指令
					if (p + 3 < cmd.length) {
						executeCommand(cmd, p + 3);
						return;
					}
					// 否则现在的事件正常执行
					else {
						advanceStep(0);
						return;
					}
				} else {
					condResult = 2;
					advanceStep(0);
					return;
				}

				// 小于
			} else if (cmpStr.equals("LT")) {
				if (GameData.money < money) {

					if (condResult == 0) condResult = 1;
					//如果后面有贯穿指令
					if (p + 3 < cmd.length) {
						executeCommand(cmd, p + 3);
						return;
					}
					// 否则现在的事件正常执行
					else {
						advanceStep(0);
						return;
					}
				} else {
					condResult = 2;
				}
			}
			advanceStep(0);
			return;

		// 平移角色
		} else if (cmd[p].equals("Pan")) {
			// Direction 0 adds to y, 1 subtracts from y, 2 subtracts from x and 3 adds to x; other
			// values do nothing.
			short id = DrawUtil.parseShort(cmd[p+1]);	//移动的实例id
			byte direction = DrawUtil.parseByte(cmd[p+2]);	//方向上下左右

			Actor actor = null;
			for (int j = 0; GameCanvas.instance.world.actorLayer.actors != null && j < GameCanvas.instance.world.actorLayer.actors.length; j ++) {
				if (GameCanvas.instance.world.actorLayer.actors[j] == null || GameCanvas.instance.world.actorLayer.actors[j].kind != 1) continue;
				if (GameCanvas.instance.world.actorLayer.actors[j].modelId == id) {
					actor = GameCanvas.instance.world.actorLayer.actors[j];
					break;
				}
			}

			if (actor != null) {
				//上下左右
				switch (direction) {
				case 0: actor.y += DrawUtil.parseInt(cmd[p+3]); break;
				case 1: actor.y -= DrawUtil.parseInt(cmd[p+3]); break;
				case 2: actor.x -= DrawUtil.parseInt(cmd[p+3]); break;
				case 3: actor.x += DrawUtil.parseInt(cmd[p+3]); break;
				}
			}

			advanceStep(0);
			return;

		// 贯穿执行
		} else if (cmd[p].equals("ContinousExecution")) {

			// The row advances before the counters are set, so it does not use up any of its own
			// steps. Example: with 3, the next three rows update runs each use one step, and a
			// Dialog among them steps on at once.
			advanceStep(0);
			continueSteps = DrawUtil.parseShort(cmd[p+1]);
			continueLimit = continueSteps;
			return;

		// 改变速度
		} else if (cmd[p].equals("ChangeSpeed")) {

			int id  = DrawUtil.parseInt(cmd[p+1]);
			int speed = DrawUtil.parseInt(cmd[p+2]);
			int direction = DrawUtil.parseInt(cmd[p+3]);
			Actor actor = null;

			// 找到角色并加入移动队列
			if ((actor = GameCanvas.instance.world.findActor(id)) != null) {

				if (direction < 4)
					MoveController.move(actor, direction, speed, DrawUtil.parseInt(cmd[p + 4]), 0, 0);
				else
					MoveController.move(actor, direction, speed, DrawUtil.parseInt(cmd[p + 4]),
							DrawUtil.parseInt(cmd[p + 5]), DrawUtil.parseInt(cmd[p + 6]));
			}
			advanceStep(1);
			return;

		// 改变金钱
		} else if (cmd[p].equals("ChangeMoney")) {

			// The money total is clamped so it never drops below zero.
			GameData.money += DrawUtil.parseInt(cmd[p+1]);						//加金钱
			if (GameData.money < 0) GameData.money = 0;

			advanceStep(0);
			return;

		// 上条指令条件满足
		} else if (cmd[p].equals("InheritedCondition")) {
			// Runs the rest of the row only if the last condition row was met; otherwise the row
			// just steps on.
			if (conditionMet) {
				executeCommand(cmd, p+1);
				return;
			} else {
				advanceStep(0);
				return;
			}

		// 黑屏
		} else if (cmd[p].equals("BlackScreen")) {

			// Screen effects set a world flag and wait under mode 1.
			GameCanvas.instance.world.blackScreen = true;
			advanceStep(1);
			return;

		} else if (cmd[p].equals("RecoverBlackScreen")) {

			GameCanvas.instance.world.recoverBlackScreen = true;
			advanceStep(1);
			return;

		// 过场
		} else if (cmd[p].equals("UpDownScreen")) {

			// The letterbox height comes from the row.
			GameCanvas.instance.world.letterbox = true;
			GameCanvas.instance.world.letterboxHeight = DrawUtil.parseShort(cmd[p+1]);
			advanceStep(1);
			return;

		// 恢复场景
		} else if (cmd[p].equals("RecoveryScreen")) {

			GameCanvas.instance.world.recoverScreen = true;
			advanceStep(1);
			return;

		// 改变主角
		} else if (cmd[p].equals("ChangeMainCharacter")) {

			// The switch only runs when the id changes, so repeating the row does nothing.
			if (GameData.mainCharacterId != DrawUtil.parseShort(cmd[p+1])) {	//新旧id(队伍数据变换)
				GameData.mainCharacterId = DrawUtil.parseShort(cmd[p+1]);
				DialogUtils.switchMainCharacter(GameData.mainCharacterId);
			}
			advanceStep(0);
			return;

		// 切换角色抖动
		} else if (cmd[p].equals("ControlJitt")) {
			// Toggles jitter on every matching kind 1 actor, so running the row twice restores the
			// state.
			int id = DrawUtil.parseInt(cmd[p+1]);
			for (int j = 0; j < GameCanvas.instance.world.actorLayer.actors.length; j ++) {
				if (GameCanvas.instance.world.actorLayer.actors[j] != null && GameCanvas.instance.world.actorLayer.actors[j].modelId == id && GameCanvas.instance.world.actorLayer.actors[j].kind == 1) {
					GameCanvas.instance.world.actorLayer.actors[j].jitter = !GameCanvas.instance.world.actorLayer.actors[j].jitter;
				}
			}
			advanceStep(0);
			return;

		// 加载宠物
		} else if (cmd[p].equals("LoadPet")) {
			// Adds the pet and falls through to the final advance.
			GameData.addPet(DrawUtil.parseInt(cmd[p+1]), -1);

			//删除宠物
		} else if (cmd[p].equals("RemovePet")) {
			// Only the first pet with the id is removed, by its dbId.
			int id = DrawUtil.parseInt(cmd[p+1]);

			for (int j = 0; GameData.pets != null && j < GameData.pets.length; j ++) {
				if (GameData.pets[j].id == id) {
					GameData.removePet(GameData.pets[j].dbId);
					break;
				}
			}
			advanceStep(0);
			return;

		// 开始下雨
		} else if (cmd[p].equals("BeginRain")) {

			// Starting rain waits under mode 1; ending it clears the drops and falls through.
			GameCanvas.instance.world.startRain();
			advanceStep(1);
			return;

		// 结束下雨
		} else if (cmd[p].equals("EndRain")) {

			GameCanvas.instance.world.raining = false;
			GameCanvas.instance.world.rainDrops = null;

		// 判断场景中是否有指定角色
        } else if(cmd[p].equals("HaveFriend")){
			// Met when a kind 1 actor with the id is present in the scene; chaining starts at p+2.
			boolean found = false;
            int id = DrawUtil.parseInt(cmd[p+1]);

			for (int j = 0; j < GameCanvas.instance.world.actorLayer.actors.length; j ++) {
                if (GameCanvas.instance.world.actorLayer.actors[j] != null && GameCanvas.instance.world.actorLayer.actors[j].modelId == id && GameCanvas.instance.world.actorLayer.actors[j].kind == 1) {
                   found = true;
                   break;
				}
            }

			if (found == true) {
                if (condResult == 0) condResult = 1;
                // 如果后面有贯穿指令
                if (p + 2 < cmd.length) {
                    executeCommand(cmd, p + 2);
                    return;
                }
				else {
                    advanceStep(0);
                    return;
                }
            }
			else {
                condResult = 2;
				advanceStep(0);
				return;
            }

		// 开启副本
		} else if (cmd[p].equals("OpenCopy")) {
			// Scene id and position are passed to openCopy, and the row falls through to the final
			// advance.
			short id = DrawUtil.parseShort(cmd[p+1]);
			short x = DrawUtil.parseShort(cmd[p+2]);
			short y = DrawUtil.parseShort(cmd[p+3]);
			DialogUtils.openCopy(id, x, y);

		// 判断是否已开启副本
		}else if (cmd[p].equals("WhetherOpen")) {
			// The copy itself is saved, so a loaded game answers as before the save.
			if (GameData.copyBattleTriggers != null){
				// The test reads only whether copyBattleTriggers is non-null.
				if (condResult == 0) condResult = 1;
				//如果后面有贯穿指令
				if (p+1 < cmd.length) {
					executeCommand(cmd, p+1);
					return;
				} else {
					advanceStep(0);
					return;
				}
			} else {
				condResult = 2;
			}

		// 判断是否为指定主角
		} else if (cmd[p].equals("MainCharactorID")) {
			// Met when the main character id equals the argument; chaining starts at p+2.
			short id = DrawUtil.parseShort(cmd[p + 1]);
			if (GameData.mainCharacterId == id) {
				if (condResult == 0) condResult = 1;
				//如果后面有贯穿指令
				if (p + 2 < cmd.length) {
					executeCommand(cmd, p + 2);
					return;
				} else {
					advanceStep(0);
					return;
				}
			} else {
				condResult = 2;
				advanceStep(0);
				return;
			}

		// 每日随机任务,判断是否有随机任务
        } else if(cmd[p].equals("HaveRandomTask")){
			// Met when any type 3 task is still uncompleted.
			boolean hasTask = false;
			for (int j = 0; GameData.tasks != null && j < GameData.tasks.length; j ++) {
				if (GameData.tasks[j].type == 3) {		//随机任务类型=3
					if (GameData.tasks[j].completed == false) { 	//是否未完成
						hasTask = true;
						break;
					}
				}
            }
			if (hasTask == true) {
                if (condResult == 0) condResult = 1;
                // 如果后面有贯穿指令
                if (p + 1 < cmd.length) {
                    executeCommand(cmd, p + 1);
                    return;
				} else {
					advanceStep(0);
					return;
				}
			} else {
				condResult = 2;
				advanceStep(0);
				return;
			}

		// 没有随机任务
        } else if(cmd[p].equals("NoRandomTask")){
			// Any type 3 task, completed or not, makes this fail.
			boolean hasTask = false;
			for (int j = 0; GameData.tasks != null && j < GameData.tasks.length; j ++) {
				if (GameData.tasks[j].type == 3) {		//随机任务类型=3
						hasTask = true;
						break;
				}
            }
			if (hasTask == false) {
                if (condResult == 0) condResult = 1;
                // 如果后面有贯穿指令
                if (p + 1 < cmd.length) {
                    executeCommand(cmd, p + 1);
                    return;
				} else {
					advanceStep(0);
					return;
				}
			} else {
				condResult = 2;
				advanceStep(0);
				return;
			}

		// 每日随机任务，随机难度
		} else if (cmd[p].equals("RandomTask")) {
			int taskLevel = DrawUtil.parseInt(cmd[p+1]);
			// taskLevel is one-based and picks a row of randomTaskIds; randomBetween's bounds are
			// both inclusive indices into that row.
			int idx = DialogUtils.randomBetween(0, randomTaskIds[taskLevel-1].length-1);
			// Example: level 2 uses row 1, which has 8 ids; idx 3 picks 43.
			randomTaskId = randomTaskIds[taskLevel-1][idx];

		// 展示任务，如果有指定任务，指定任务id
		} else if (cmd[p].equals("ShowTask")) {
			// With no argument the task chosen by RandomTask is shown. The world enters state 9 at
			// page 1, and the row waits.
			GameCanvas.instance.world.taskInfo = null;
			if (cmd.length - p > 1) {
				GameCanvas.instance.world.shownTaskId = DrawUtil.parseShort(cmd[p+1]);
			}
			else {
				GameCanvas.instance.world.shownTaskId = randomTaskId;
			}
			GameCanvas.instance.world.state = 9;
			GameCanvas.instance.world.taskPage = 1;
			return;

		// 完成随机任务
		} else if (cmd[p].equals("CompleteTandomTask")) {
			// Met when any task with an id from 37 to 50 is completed.
			boolean found = false;
			for (int j = 0; GameData.tasks != null && j < GameData.tasks.length; j ++) {
				if (GameData.tasks[j].id >= 37 && GameData.tasks[j].id <= 50) {
					if (GameData.tasks[j].completed == true) { 	//是否完成
						found = true;
						break;
					}
				}
            }
			if (found) {
                if (condResult == 0) condResult = 1;
                // 如果后面有贯穿指令
                if (p + 1 < cmd.length) {
                    executeCommand(cmd, p + 1);
                    return;
                } else {
                    advanceStep(0);
                    return;
                }
            } else {
                condResult = 2;
                advanceStep(0);
                return;
            }

		// 删除已完成的随机任务
		} else if (cmd[p].equals("RemoveRandomTask")) {
			// Removes the first completed task in that id range and then steps on.
			short id = 0;
			for (int j = 0; GameData.tasks != null && j < GameData.tasks.length; j ++) {
				if (GameData.tasks[j].id >= 37 && GameData.tasks[j].id <= 50) {
					if (GameData.tasks[j].completed == true) { 	//是否完成
						id = GameData.tasks[j].id;
						break;
					}
				}
            }
			if (id > 0) {
                GameData.removeTask(id, true);
                advanceStep(0);
            }
            return;

		// 判断主角等级 CharacterLevel
		} else if (cmd[p].equals("CharacterLevel")) {
			// Compares the lead's stats[0] with the argument for equality.
			if (GameData.team[0].stats[0] == DrawUtil.parseByte(cmd[p+1])) {
				if (condResult == 0) condResult = 1;
				//如果后面有贯穿指令
				if (p+2 < cmd.length) {
					executeCommand(cmd, p+2);
					return;
				} else {
					advanceStep(0);
					return;
				}
			} else {
				condResult = 2;
			}

		// 主角等级加一
		} else if (cmd[p].equals("CharacterChangeLevel")) {
			// Increments the lead's stats[0] directly, without recalculating attributes.
			GameData.team[0].stats[0]++;
		}

		// Every command that reaches here advances one step, including a condition that failed,
		// whose condResult of 2 is folded into conditionMet below.
		advanceStep(0);
	}

	/**
	 * 推进脚本步骤。
	 *
	 * @param mode 步进模式(0直接到下一步，1根据贯穿命令，>=2延续模式)
	 */
	public final void advanceStep(int mode) {
		// Mode 0 always steps and uses up one of the steps ContinousExecution counts.
		if (mode == 0) {
			stepIndex ++;
			if (continueLimit > 0) continueLimit --;
		} else if (mode == 1) {
			// Mode 1 steps only while ContinousExecution steps remain; otherwise stepIndex stays
			// on this row and a later advanceStep call resumes the script.
			if (continueSteps > 0) {
				stepIndex++;
				if (Config.debug) System.out.println("脚本继续执行");
			} else
				if (Config.debug) System.out.println("脚本暂停");
		} else if (mode >= 2) {
			// Modes of 2 or more count continueLimit down and step only when it reaches zero.
			// Example: a limit of 0 steps at once, and a limit of 2 becomes 1 without stepping.
			if (continueLimit > 0) continueLimit --;
			if (continueLimit == 0) {
				stepIndex ++;
			}
		}

		// Folding the result here means a condition counts for the next "{" or InheritedCondition
		// only after its row has advanced; a row that left condResult at 0 keeps the previous
		// conditionMet.
		if (condResult == 1) conditionMet = true;
		else if (condResult == 2) conditionMet = false;
		condResult = 0;
	}


}
