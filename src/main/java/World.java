import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The running game: the state machine the keys and scripts drive, the current scene with its
 * actors, chests and events, and the plain drawing of it all.
 * <p>
 * Plain stand-ins for engine work the game does not hold: the battle box (startBattle,
 * endBattle, state 5), the chapter card (paintChapter), the detail animation (playDetailAnim),
 * the rain (startRain), the camera pan (switchFocus), the flash, black screen and letterbox
 * (update, paint) and the map, actors and chests drawn as plain shapes (paint). Each ends by
 * itself or on a key and resumes the waiting script.
 */
public final class World {

    /** 2 while playing, 3 once the game has ended; keys reach KeyHandler only in phase 2. */
    public int phase;

    /**
     * 1 walking, 2 selection list, 3 message box, 4 menu, 5 battle, 8 reward screen, 9 task prompt,
     * 10 SMS offer, 11 ending.
     */
    public int state;

    public boolean inputEnabled;

    public ScriptExecutor scriptRunner;

    /** The transform's choice list; checkTrigger waits while it is open. */
    public Shop transformMenu;

    /** The choice list while it is shown, else null. */
    public Shop popup;

    /** A dialog shown over the scene; type 1 pages forward with FIRE. */
    public Overlay overlay;

    public boolean overlayActive;

    public int overlayStep;

    public String[] messageLines;

    public int messageIndex;

    public InfoBox messageBox;

    /** Rows of the message box shown at once. */
    public int messageRows = 4;

    /** The lines messageBox was built from. */
    private String[] boxLines;

    public Shop shop;

    /** The option chosen in the selection list, which Select rows compare. */
    public String purchase;

    public ShopEntry taskInfo;

    public short shownTaskId;

    public int taskPage;

    public Billing smsScreen;

    public CharacterScreen menuScreen;

    public boolean nearNpc;

    public Actor npc;

    public boolean nearChest;

    public Chest chest;

    /** NPCs may act on their own; off while a script runs. */
    public boolean npcActive;

    /** {kind (1 item, 2 equipment, 3 gold, 4 pet), id or amount, count} of the reward screen. */
    public int[] levelReward = new int[3];

    public boolean levelUpNotice;

    public String[] notices;

    /** The notices showNotices hands to the tip, 10 frames each, and the frames since the first. */
    private String[] shownNotices;

    private int noticeFrames;

    public boolean transforming;

    public int transformTimer;

    public Flight flight = new Flight();

    /** Set by ChangeScene2: the party came back through a random scene. */
    public boolean backward;

    public ActorLayer actorLayer;

    public boolean battle;

    public boolean teachBattle;

    public boolean copyBattle;

    public boolean flashing;

    public int flashFrames;

    public boolean shaking;

    public boolean blackScreen;

    public boolean recoverBlackScreen;

    public boolean recoverScreen;

    public boolean letterbox;

    public short letterboxHeight;

    public boolean raining;

    public int[] rainDrops;

    public boolean resting;

    public int restFrames;

    public boolean restoreFocus;

    public byte endingId;

    // The scene: its field size, walls, entry points, chests and their places.
    private String sceneName;

    private int fieldWidth;

    private int fieldHeight;

    private short[][] walls;

    private short[][] entries;

    private Chest[] chests;

    private short[][] chestPlaces;

    /** Frames left of an effect that ends by itself (chapter card, detail animation, fades). */
    private int effectFrames;

    private String effectText;

    /** What the battle box shows while a battle waits for its outcome. */
    private String battleText;

    /** The screen is black after BlackScreen until RecoverBlackScreen. */
    private boolean dark;

    /** Height of the letterbox bars after UpDownScreen until RecoveryScreen. */
    private int barHeight;

    /** Camera target set by SwitchFocus; null while the camera follows the lead. */
    private int[] focus;

    private int cameraX;

    private int cameraY;

    /**
     * Starts a new game in scene 1.
     */
    public final void start() {
        scriptRunner = new ScriptExecutor();
        actorLayer = new ActorLayer();
        transformMenu = new Shop();
        smsScreen = new Billing();
        // Phase 2 lets keys reach KeyHandler; state 1 is free walking.
        phase = 2;
        state = 1;
        inputEnabled = true;
        npcActive = true;
        // newGame comes before loadScene, which puts GameData.team into the actor layer.
        GameData.newGame();
        GameData.sceneId = 1;
        loadScene();
        // The first entry point, or the field centre when the scene lists none.
        short[] p = entries != null ? entries[0] : new short[]{(short) (fieldWidth / 2), (short) (fieldHeight / 2)};
        placeTeam(p[0], p[1]);
    }

    /**
     * Builds the scene GameData.sceneId from /bin/s<id>c.bin: field, walls, entry points, NPCs,
     * chests, the random-scene jump points and the events of the current story stage. No script
     * is stepped.
     */
    public final void loadScene() {
        String text = DrawUtil.readText("/bin/s" + GameData.sceneId + "c.bin");
        sceneName = DrawUtil.readString(text, "name");
        short[] size = DrawUtil.readShortArray(text, "size");
        // Without a size line the field is the size of the screen.
        fieldWidth = size != null ? size[0] : Config.screenSize[0];
        fieldHeight = size != null ? size[1] : Config.screenSize[1];
        walls = DrawUtil.readShortTable(text, "walls:", "wallsEnd", ",");
        // 0 and 1 are places where the lead cannot transform.
        GameData.areaType = (byte) DrawUtil.readShort(text, "areaType");
        // "10,20|30,40" gives two entry points, {10,20} and {30,40}; changeScene picks one with
        // MoveController.entryPoint.
        entries = null;
        String entry = DrawUtil.readString(text, "entry");
        if (entry != null) {
            String[] points = DrawUtil.split(entry, "|");
            entries = new short[points.length][];
            for (int i = 0; i < points.length; i++) {
                entries[i] = DrawUtil.splitShorts(points[i], ",");
            }
        }

        // A scene with jump points is a random scene: entering it from outside starts the run
        // at index 1; a scene without them ends the run.
        String jumps = DrawUtil.readString(text, "jumpPoints");
        if (jumps == null) {
            GameData.jumpPoints = null;
            GameData.inRandomScenes = false;
        } else if (!GameData.inRandomScenes) {
            GameData.jumpPoints = DrawUtil.split(jumps, "|");
            GameData.jumpMode = DrawUtil.readShort(text, "jumpMode");
            GameData.randomSceneCount = DrawUtil.readShort(text, "randomCount");
            GameData.endScenes = DrawUtil.split(DrawUtil.readString(text, "endScenes"), ",");
            GameData.randomSceneIndex = 1;
            GameData.inRandomScenes = true;
        }

        // A new layer on every load: team members first, then the NPCs.
        actorLayer = new ActorLayer();
        for (int i = 0; i < GameData.team.length; i++) {
            actorLayer.add(GameData.team[i]);
        }
        short n = DrawUtil.readShort(text, "npcAmount");
        // NPC blocks are numbered from 1, each between "npc<i>:" and "npc<i>End".
        for (int i = 1; i <= n; i++) {
            String npcBlock = DrawUtil.between(text, "npc" + i + ":", "npc" + i + "End");
            // An NPC who joined the party walks with it now.
            if (npcBlock == null || findActor(DrawUtil.readShort(npcBlock, "model")) != null) {
                continue;
            }
            Actor a = GameData.createActor(DrawUtil.readShort(npcBlock, "model"));
            a.roleId = DrawUtil.readShort(npcBlock, "role");
            a.name = DrawUtil.readString(npcBlock, "name");
            short[] pos = DrawUtil.readShortArray(npcBlock, "pos");
            a.x = pos[0];
            a.y = pos[1];
            a.setDirection(DrawUtil.readShort(npcBlock, "dir"));
            actorLayer.add(a);
        }
        n = DrawUtil.readShort(text, "chestAmount");
        chests = new Chest[n];
        chestPlaces = new short[n][];
        for (int i = 0; i < n; i++) {
            String chestBlock = DrawUtil.between(text, "chest" + (i + 1) + ":", "chest" + (i + 1) + "End");
            Chest c = new Chest();
            c.id = DrawUtil.readShort(chestBlock, "id");
            c.lockType = DrawUtil.readShort(chestBlock, "lock");
            c.gold = DrawUtil.readShort(chestBlock, "gold");
            c.items = readRows(DrawUtil.readString(chestBlock, "items"));
            c.equips = readRows(DrawUtil.readString(chestBlock, "equips"));
            // A chest opened before stays open when the scene is loaded again.
            if (DrawUtil.contains(GameData.openedChests, c.id)) {
                c.opened = 1;
            }
            chests[i] = c;
            chestPlaces[i] = DrawUtil.readShortArray(chestBlock, "pos");
        }
        actorLayer.sort();
        // Events load last, only those of the current story stage.
        scriptRunner.loadEvents("/bin/s" + GameData.sceneId + "c.bin", GameData.stage);
    }

    /** "1,2|3,1" as rows {1,2} and {3,1}; null for no text. */
    private static int[][] readRows(String text) {
        if (text == null) {
            return null;
        }
        String[] cells = DrawUtil.split(text, "|");
        int[][] rows = new int[cells.length][];
        for (int i = 0; i < cells.length; i++) {
            rows[i] = DrawUtil.splitToInts(cells[i], ",");
        }
        return rows;
    }

    /** Puts the lead at (x, y) and the others in a column above it, as Teleport does. */
    private void placeTeam(int x, int y) {
        for (int j = 0; j < GameData.team.length; j++) {
            GameData.team[j].x = (short) x;
            // Each member stands followGap above the one before: lead at y 100 with a gap of 20
            // gives 100, 80 and 60.
            GameData.team[j].y = j == 0 ? (short) y : (short) (GameData.team[j - 1].y - GameData.team[0].followGap);
        }
    }

    /**
     * ChangeScene: loads the scene and puts the party at the entry point the command stored in
     * MoveController.entryPoint; inside a random scene it arrives beside the jump point it came
     * through. Then the script's step moves on.
     */
    public final void changeScene(short sceneId) {
        GameData.sceneId = sceneId;
        loadScene();
        if (GameData.inRandomScenes) {
            // Forward arrivals start by the back point, backward ones by the forward point.
            short[] p = DrawUtil.splitShorts(GameData.jumpPoints[backward ? GameData.jumpPoints.length - 1 : 0], ",");
            // The party lands 30 px left of the point on a backward arrival and 30 px right on a
            // forward one.
            placeTeam(p[0] + (backward ? -30 : 30), p[1]);
        } else {
            // An entry point out of range falls back to the first one.
            short[] p = entries[MoveController.entryPoint < entries.length ? MoveController.entryPoint : 0];
            placeTeam(p[0], p[1]);
        }
        // backward holds for one scene change only.
        backward = false;
        // The ChangeScene step moves on only once the party is placed.
        scriptRunner.advanceStep(0);
    }

    /** The kind-1 actor of the scene with that model id, or null. */
    public final Actor findActor(int modelId) {
        for (int j = 0; j < actorLayer.actors.length; j++) {
            if (actorLayer.actors[j] != null && actorLayer.actors[j].kind == 1
                    && actorLayer.actors[j].modelId == modelId) {
                return actorLayer.actors[j];
            }
        }
        return null;
    }

    /** Puts every team member that is not yet in the scene into it; one who left stays as an NPC. */
    public final void refreshTeam() {
        for (int i = 0; i < GameData.team.length; i++) {
            boolean found = false;
            for (int j = 0; j < actorLayer.actors.length; j++) {
                // Compared by reference: a member counts as present only if the same object is in
                // the layer.
                found |= actorLayer.actors[j] == GameData.team[i];
            }
            if (!found) {
                // A member put back into the scene appears on the lead.
                GameData.team[i].x = GameData.team[0].x;
                GameData.team[i].y = GameData.team[0].y;
                actorLayer.add(GameData.team[i]);
            }
        }
    }

    // ---------------------------------------------------------------- keys

    /** A key from the canvas: the world's own screens first, the rest to KeyHandler. */
    public final void keyPressed(int key) {
        // Rebuilt first, so the keys act on the current message lines.
        syncMessageBox();
        if (state == 4) {
            menuKey(key);
        } else if (state == 5) {
            if (key == Canvas.FIRE) {
                // HP (stats[3]) at 0 or below loses with 0; otherwise FIRE wins with 2.
                endBattle(GameData.team[0].stats[3] <= 0 ? 0 : 2);
            } else if (key == Keys.SOFT_RIGHT) {
                endBattle(1);
            }
        } else if (state == 10 && key == Keys.SOFT_RIGHT) {
            closeSms();
        } else if (state == 11) {
            // On the ending screen any key ends the canvas and then the MIDlet.
            GameCanvas.instance.end();
            if (Main.self != null) {
                Main.self.notifyDestroyed();
            }
        } else if (popup != null) {
            // While the choice list is open only UP, DOWN and FIRE act; other keys are ignored.
            if (key == Canvas.UP && popup.selected > 0) {
                popup.selected--;
            } else if (key == Canvas.DOWN && popup.selected < popup.goods.length - 1) {
                popup.selected++;
            } else if (key == Canvas.FIRE) {
                popup.visible = false;
                popup = null;
                // popup is only ever transformMenu, so its selection is still readable here after
                // popup is cleared.
                KeyHandler.applyChoice(transformMenu.selected);
            }
        } else {
            KeyHandler.handleKey(key);
        }
    }

    /** The menu's keys go to the menu screen; it closes itself through closeMenu. */
    private void menuKey(int key) {
        menuScreen.keyPressed(key);
    }

    /** Closes the menu (state 1) and resumes a script that opened it. */
    public final void closeMenu() {
        menuScreen = null;
        state = 1;
        // Only a running script waits for the menu; a menu opened by key simply closes.
        if (scriptRunner.running) {
            scriptRunner.advanceStep(0);
        }
    }

    /** Hides the selection list; the DialogSelect step that opened it moves on. */
    public final void closeShop() {
        shop.visible = false;
        if (scriptRunner.running) {
            scriptRunner.advanceStep(0);
        }
    }

    /** Leaves the SMS offer; a waiting SMS step moves on. */
    public final void closeSms() {
        smsScreen.reset();
        state = 1;
        if (scriptRunner.running) {
            scriptRunner.advanceStep(0);
        }
    }

    /** Prepares the menu the way SOFT_LEFT does before a script turns to its map page. */
    public final void prepareMenu() {
        CharacterScreen.screenMode = 1;
        menuScreen.refresh();
    }

    /** Repaints at once. */
    public final void redraw() {
        GameCanvas.instance.repaint();
        GameCanvas.instance.serviceRepaints();
    }

    // ---------------------------------------------------------------- frames

    /** One frame: walking, triggers, the script and every effect that is running. */
    public final void update(int held) {
        Actor lead = GameData.team[0];
        // Walking and the search for things ahead run only while nothing else holds the player.
        if (state == 1 && !scriptRunner.running && inputEnabled && overlay == null) {
            walk(lead, held);
            findFront(lead);
        }
        // A 16x16 box centred on the lead, used by both event searches.
        short[] rect = new short[]{(short) (lead.x - 8), (short) (lead.y - 8), 16, 16};
        // The FIRE event is found before the triggers are checked and the script steps.
        findPendingEvent(rect);
        scriptRunner.checkTrigger(rect);
        scriptRunner.update();
        // The script may have replaced messageLines during this frame.
        syncMessageBox();
        // Walks move after the script, so a walk started this frame takes its first step at once.
        MoveController.update();

        if (overlay != null && (overlay.data == null || overlayStep >= ((String[]) overlay.data).length)) {
            // Paged through with FIRE: the dialog's step moves on. SOFT_RIGHT already moved it.
            boolean paged = overlay.data != null;
            overlay = null;
            overlayActive = false;
            if (paged) {
                scriptRunner.advanceStep(2);
            }
        }
        for (int i = 0; i < actorLayer.actors.length; i++) {
            Actor a = actorLayer.actors[i];
            // Every 12th frame one loop of a playing action ends; a loopCount of 3 lasts at most
            // 36 frames.
            if (a != null && a.playingAction && GameCanvas.instance.frameCount % 12 == 0 && --a.loopCount <= 0) {
                a.playingAction = false;
                scriptRunner.advanceStep(2);
            }
        }
        if (flashing && --flashFrames <= 0) {
            flashing = false;
            scriptRunner.advanceStep(2);
        }
        // Each fade or bar change takes 8 frames, after which the screen keeps its new look.
        if (blackScreen || recoverBlackScreen || letterbox || recoverScreen) {
            if (++effectFrames >= 8) {
                // BlackScreen turns dark on and RecoverBlackScreen turns it off; the bar effects
                // leave dark as it was.
                dark = blackScreen || (dark && !recoverBlackScreen);
                // UpDownScreen sets the bars and RecoveryScreen removes them; the black effects
                // keep barHeight.
                barHeight = letterbox ? letterboxHeight : recoverScreen ? 0 : barHeight;
                // All four flags clear together, and the waiting step moves on once.
                blackScreen = recoverBlackScreen = letterbox = recoverScreen = false;
                effectFrames = 0;
                scriptRunner.advanceStep(2);
            }
        } else if (effectText != null && --effectFrames <= 0) {
            effectText = null;
            scriptRunner.advanceStep(2);
        }
        if (focus != null || restoreFocus) {
            int tx = restoreFocus ? lead.x : focus[0];
            int ty = restoreFocus ? lead.y : focus[1];
            // At most 8 px a frame on each axis: a target 20 px away is reached in 3 frames.
            cameraX += clamp(tx - cameraX, -8, 8);
            cameraY += clamp(ty - cameraY, -8, 8);
            if (cameraX == tx && cameraY == ty) {
                focus = null;
                // restoreFocus pans back to the lead; after that the camera follows the lead
                // again.
                if (restoreFocus) {
                    restoreFocus = false;
                }
                scriptRunner.advanceStep(2);
            }
        } else {
            cameraX = lead.x;
            cameraY = lead.y;
        }
        if (shownNotices != null) {
            // A new tip every 10 frames: three notices take 30 frames.
            if (noticeFrames % 10 == 0) {
                GameCanvas.instance.showTip(shownNotices[noticeFrames / 10], 10);
            }
            if (++noticeFrames == 10 * shownNotices.length) {
                shownNotices = null;
            }
        }
        if (state == 9) {
            DialogUtils.updatePrompt();
        }
        if (resting && --restFrames <= 0) {
            resting = false;
            scriptRunner.advanceStep(0);
        }
        // With NoWinBattle the battle is won on the first frame.
        if (state == 5 && scriptRunner.noWinBattle) {
            endBattle(2);
        }
        // The transform takes 20 frames before the landing choice opens.
        if (transforming && ++transformTimer >= 20) {
            // The flight transform: the lead flies until a choice lands it.
            transforming = false;
            lead.flying = true;
            transformMenu.init();
            transformMenu.goods = new String[]{"D\u1EEBng", "C\u01B0\u1EE1i", "Chi\u1EBFn \u0111\u1EA5u"};
            transformMenu.visible = true;
            popup = transformMenu;
        }
    }

    private static int clamp(int v, int lo, int hi) {
        return v < lo ? lo : v > hi ? hi : v;
    }

    /** Walks the lead one step in the held direction unless a wall is there; the others follow. */
    private void walk(Actor lead, int held) {
        // Only a single held direction counts; anything else stops the walk.
        int dir = held == Canvas.DOWN ? 0 : held == Canvas.UP ? 1 : held == Canvas.LEFT ? 2 : held == Canvas.RIGHT ? 3 : -1;
        if (dir < 0) {
            lead.walking = false;
            return;
        }
        lead.setDirection(dir);
        lead.walking = true;
        // 3 px a step.
        int nx = lead.x + (dir == 2 ? -3 : dir == 3 ? 3 : 0);
        int ny = lead.y + (dir == 1 ? -3 : dir == 0 ? 3 : 0);
        // A blocked step leaves the lead turned and walking in place.
        if (blocked(nx, ny)) {
            return;
        }
        lead.x = (short) nx;
        lead.y = (short) ny;
        for (int i = 1; i < GameData.team.length; i++) {
            Actor a = GameData.team[i];
            Actor b = GameData.team[i - 1];
            int dx = b.x - a.x;
            int dy = b.y - a.y;
            // A follower moves only when it is farther than followGap from the one ahead, by up to
            // 3 px on each axis, so the column trails the lead.
            if (dx * dx + dy * dy > lead.followGap * lead.followGap) {
                a.x += clamp(dx, -3, 3);
                a.y += clamp(dy, -3, 3);
            }
        }
    }

    /** Whether a 12x12 body at (x, y) leaves the field or touches a wall. */
    private boolean blocked(int x, int y) {
        // The centre must stay 6 px inside the field, half of the 12 px body.
        if (x < 6 || y < 6 || x > fieldWidth - 6 || y > fieldHeight - 6) {
            return true;
        }
        for (int i = 0; walls != null && i < walls.length; i++) {
            if (DrawUtil.intersects(walls[i][0], walls[i][1], walls[i][2], walls[i][3], x - 6, y - 6, 12, 12)) {
                return true;
            }
        }
        return false;
    }

    /** Finds the NPC and the chest right in front of the lead. */
    private void findFront(Actor lead) {
        // The point checked is 16 px ahead of the lead in the facing direction.
        int fx = lead.x + (lead.direction == 2 ? -16 : lead.direction == 3 ? 16 : 0);
        int fy = lead.y + (lead.direction == 1 ? -16 : lead.direction == 0 ? 16 : 0);
        npc = null;
        for (int i = 0; i < actorLayer.actors.length; i++) {
            Actor a = actorLayer.actors[i];
            // Within 14 px on both axes, and never a team member; the last match in the layer
            // wins.
            if (a != null && a.kind == 1 && !inTeam(a) && Math.abs(a.x - fx) < 14 && Math.abs(a.y - fy) < 14) {
                npc = a;
            }
        }
        nearNpc = npc != null;
        chest = null;
        for (int i = 0; i < chests.length; i++) {
            if (Math.abs(chestPlaces[i][0] - fx) < 14 && Math.abs(chestPlaces[i][1] - fy) < 14) {
                chest = chests[i];
            }
        }
        nearChest = chest != null;
    }

    private static boolean inTeam(Actor a) {
        for (int i = 0; i < GameData.team.length; i++) {
            if (GameData.team[i] == a) {
                return true;
            }
        }
        return false;
    }

    /** The first non-auto event under the lead that is not removed waits for FIRE. */
    private void findPendingEvent(short[] rect) {
        // Cleared every frame, so only an event still under the lead stays pending.
        scriptRunner.pendingEvent = null;
        for (int j = 0; scriptRunner.events != null && j < scriptRunner.events.length; j++) {
            Dialog e = scriptRunner.events[j];
            // The first match in events order wins.
            if (!e.auto && !GameData.isEventRemoved(e.id)
                    && DrawUtil.intersects(e.area[0], e.area[1], e.area[2], e.area[3], rect[0], rect[1], rect[2], rect[3])) {
                scriptRunner.pendingEvent = e;
                break;
            }
        }
        scriptRunner.autoRun = scriptRunner.pendingEvent != null;
    }

    /** Rebuilds the message box whenever the message lines change. */
    private void syncMessageBox() {
        // Compares references: editing the lines in place does not rebuild the box, only assigning
        // a new array does.
        if (messageLines != boxLines) {
            boxLines = messageLines;
            messageBox = new InfoBox();
            for (int i = 0; messageLines != null && i < messageLines.length; i++) {
                messageBox.addText(messageLines[i], Config.screenSize[0] - 32, null, 0xFFFFFF);
            }
            // 16 px side margins, 96 px above the screen bottom, 80 px high.
            messageBox.setBounds(16, Config.screenSize[1] - 96, Config.screenSize[0] - 32, 80, messageRows);
        }
    }

    // ---------------------------------------------------------------- script commands

    /** Dialog: shows cmd[p] and the cells after it, a page of three lines per FIRE. */
    public final void showDialog(String[] cmd, int p) {
        String[] lines = null;
        for (int i = p; i < cmd.length; i++) {
            String[] wrapped = DrawUtil.wrapText(cmd[i], Config.screenSize[0] - 32);
            for (int k = 0; wrapped != null && k < wrapped.length; k++) {
                lines = DrawUtil.append(lines, wrapped[k]);
            }
        }
        // Rounds up to whole pages: 7 lines give 3 pages, the last holding one line. At least one
        // wrapped line is needed, since lines stays null without any.
        String[] pages = new String[(lines.length + 2) / 3];
        for (int i = 0; i < lines.length; i++) {
            // A page's lines are joined with "\n"; paint splits them apart again.
            pages[i / 3] = pages[i / 3] == null ? lines[i] : pages[i / 3] + "\n" + lines[i];
        }
        overlay = new Overlay();
        overlay.type = 1;
        overlay.data = pages;
        overlayStep = 0;
        overlayActive = true;
    }

    /**
     * Battle stand-in: a plain box where FIRE wins (a lead with no HP loses) and SOFT_RIGHT
     * escapes; NoWinBattle wins at once.
     */
    public final void startBattle(String[] cmd, int p) {
        // A missing cell shows an empty text.
        battleText = p < cmd.length ? cmd[p] : "";
        state = 5;
    }

    /** Ends the battle: branchMode gets the outcome (2 win, 1 escape, 0 lose) and the script goes on. */
    private void endBattle(int outcome) {
        scriptRunner.branchMode = (byte) outcome;
        scriptRunner.noWinBattle = false;
        // Read before the flags are cleared.
        boolean copyWon = copyBattle && outcome == 2;
        battle = teachBattle = copyBattle = false;
        if (copyWon) {
            // A won copy battle ends on the reward screen; KeyHandler's state 8 goes on from there.
            levelReward = new int[]{3, (GameData.team[0].stats[0] + 1) * 50, 0};
            state = 8;
            return;
        }
        state = 1;
        scriptRunner.advanceStep(0);
    }

    /** ClearBOSS / ClearEnemy: the beaten enemy of that model leaves the scene. */
    public final void clearEnemies(int modelId) {
        for (int j = 0; j < actorLayer.actors.length; j++) {
            if (actorLayer.actors[j] != null && actorLayer.actors[j].modelId == modelId && !inTeam(actorLayer.actors[j])) {
                actorLayer.remove(actorLayer.actors[j]);
            }
        }
        // compact runs once, after every matching enemy has been removed.
        actorLayer.compact();
        scriptRunner.advanceStep(0);
    }

    /** Resurrection: brings the team member (1-based) back with full HP and MP. */
    public final void resurrect(int member) {
        // member is 1-based: 1 is the lead.
        Actor a = GameData.team[member - 1];
        // HP (stats[3]) and MP (stats[5]) are set to their maximums, stats[10] and stats[11].
        a.stats[3] = a.stats[10];
        a.stats[5] = a.stats[11];
        scriptRunner.advanceStep(0);
    }

    /** PaintingChapters: a chapter card for a moment. */
    public final void paintChapter(int style, int chapter, int x1, int y1, int x2) {
        effectText = "Ch\u01B0\u01A1ng " + chapter;
        // 20 frames, counted down in update; the step moves on when they run out.
        effectFrames = 20;
    }

    /** DetailAnim: the animation's name for a moment. */
    public final void playDetailAnim(String file, int a, int b, int c) {
        effectText = file;
        effectFrames = 20;
    }

    /** SwitchFocus: the camera pans to the point; the step goes on when it is there. */
    public final void switchFocus(int x, int y) {
        focus = new int[]{x, y};
    }

    /** BeginRain: starts the rain; the step goes on at once. */
    public final void startRain() {
        raining = true;
        rainDrops = new int[40];
        for (int i = 0; i < rainDrops.length; i++) {
            // Even cells hold an x up to the screen width and odd cells a y up to its height;
            // paint reads them in pairs.
            rainDrops[i] = DialogUtils.randomBetween(0, i % 2 == 0 ? Config.screenSize[0] : Config.screenSize[1]);
        }
        // The rain keeps falling; the step does not wait for it.
        scriptRunner.advanceStep(2);
    }

    /**
     * The menu's shop pages: BuyProp and BuyEquip list the goods of shop id of /bin/shop.bin
     * (page 15), LearnSkill its skills for the learner (page 14). EquipCombine and Mosaic open the
     * equipment page, which holds the socketing.
     */
    public final void openShop(String kind, int id, int learner) {
        KeyHandler.openMenu();
        // The socketing is on equipment page 5, so no goods are loaded.
        if (kind.equals("EquipCombine") || kind.equals("Mosaic")) {
            CharacterScreen.screenMode = 1;
            menuScreen.refresh();
            menuScreen.setPage(5);
            menuScreen.switchPanel((byte) 5, (byte) 0);
            return;
        }
        // BuyProp 0, BuyEquip 1; any other kind counts as LearnSkill (2).
        CharacterScreen.listType = (byte) (kind.equals("BuyProp") ? 0 : kind.equals("BuyEquip") ? 1 : 2);
        CharacterScreen.learnerType = learner;
        CharacterScreen.loadShop(id);
        CharacterScreen.screenMode = (byte) (CharacterScreen.listType == 2 ? 14 : 15);
        menuScreen.refresh();
    }

    /** SendPets / TakePet: the menu's pet page, where pets are sent to fight or rest. */
    public final void openPetCamp() {
        KeyHandler.openMenu();
        CharacterScreen.screenMode = 1;
        menuScreen.refresh();
        menuScreen.setPage(3);
        menuScreen.switchPanel((byte) 3, (byte) 0);
    }

    /** Level-up after the reward: the lead's level rises while its experience reaches the next. */
    public final void applyLevelUp(Actor a) {
        // stats[2] above 0 keeps a zero requirement from looping forever. Leftover experience
        // carries over: 250 with 100 needed gives two levels and 50 left.
        while (a.stats[2] > 0 && a.stats[1] >= a.stats[2]) {
            a.stats[1] -= a.stats[2];
            a.stats[0]++;
            levelUpNotice = true;
        }
        // Attributes are recomputed even when no level was gained.
        GameData.updateAttributes(a);
    }

    /** Shows the notices one after another as tips. */
    public final void showNotices(String[] lines) {
        shownNotices = lines;
        noticeFrames = 0;
    }

    /** GameEnd / GameEnd1: the ending screen; a key then closes the game. */
    public final void endGame() {
        state = 11;
    }

    // ---------------------------------------------------------------- drawing

    public final void paint(Graphics g) {
        int w = Config.screenSize[0];
        int h = Config.screenSize[1];
        g.setFont(DrawUtil.font);
        g.setColor(0);
        g.fillRect(0, 0, w, h);
        if (state == 4 && menuScreen != null) {
            menuScreen.paint(g);
            return;
        }
        if (state == 11) {
            g.setColor(0xFFFFFF);
            g.drawString("K\u1EBFt th\u00FAc " + endingId, w / 2, h / 2, Graphics.HCENTER | Graphics.BASELINE);
            return;
        }
        // The offset stays inside the field: a 1000 px field on a 240 px screen allows 0 to 760,
        // and a 200 px field allows -40 to 0, so the field sits inside the screen.
        int ox = clamp(cameraX - w / 2, fieldWidth > w ? 0 : fieldWidth - w, fieldWidth > w ? fieldWidth - w : 0);
        int oy = clamp(cameraY - h / 2, fieldHeight > h ? 0 : fieldHeight - h, fieldHeight > h ? fieldHeight - h : 0);
        if (shaking) {
            // The shake moves the view 2 px left and right on alternate frames.
            ox += GameCanvas.instance.frameCount % 2 == 0 ? 2 : -2;
        }
        g.setColor(0x4E7A3A);
        g.fillRect(-ox, -oy, fieldWidth, fieldHeight);
        g.setColor(0x6B4A2B);
        for (int i = 0; walls != null && i < walls.length; i++) {
            g.fillRect(walls[i][0] - ox, walls[i][1] - oy, walls[i][2], walls[i][3]);
        }
        for (int i = 0; i < chests.length; i++) {
            g.setColor(chests[i].opened == 1 ? 0x806020 : 0xE0B030);
            g.fillRect(chestPlaces[i][0] - 7 - ox, chestPlaces[i][1] - 6 - oy, 14, 12);
        }
        for (int i = 0; i < actorLayer.actors.length; i++) {
            Actor a = actorLayer.actors[i];
            if (a == null || !a.visible) {
                continue;
            }
            // Jitter moves the actor 1 px on even frames.
            int ax = a.x - ox + (a.jitter && GameCanvas.instance.frameCount % 2 == 0 ? 1 : 0);
            int ay = a.y - oy;
            g.setColor(a == GameData.team[0] ? 0x3060F0 : inTeam(a) ? 0x30B0F0 : 0xF08030);
            g.fillRect(ax - 6, ay - 14, 12, 20);
            g.setColor(0xFFFFFF);
            // A dot on the side the actor faces.
            g.fillRect(ax - 1 + (a.direction == 2 ? -4 : a.direction == 3 ? 4 : 0), ay - 8 + (a.direction == 1 ? -4 : a.direction == 0 ? 4 : 0), 3, 3);
            // Only NPCs show their names.
            if (a.name != null && !inTeam(a)) {
                g.drawString(a.name, ax, ay - 15, Graphics.HCENTER | Graphics.BOTTOM);
            }
        }
        if (raining) {
            g.setColor(0xA0C0FF);
            for (int i = 0; i + 1 < rainDrops.length; i += 2) {
                // Drops fall 9 px a frame and wrap at the screen bottom.
                int ry = (rainDrops[i + 1] + GameCanvas.instance.frameCount * 9) % h;
                g.drawLine(rainDrops[i], ry, rainDrops[i] - 2, ry + 6);
            }
        }
        // Dark and the bars cover the scene, but the texts drawn after them stay visible.
        if (dark) {
            g.setColor(0);
            g.fillRect(0, 0, w, h);
        }
        if (barHeight > 0) {
            g.setColor(0);
            g.fillRect(0, 0, w, barHeight);
            g.fillRect(0, h - barHeight, w, barHeight);
        }
        // The flash shows on odd remaining frames, so it blinks.
        if (flashing && flashFrames % 2 == 1) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, w, h);
        }
        g.setColor(0xFFFFFF);
        g.drawString((sceneName != null ? sceneName : "") + "  " + GameData.money, 4, 2, Graphics.LEFT | Graphics.TOP);
        if (effectText != null || state == 5) {
            box(g, 20, h / 2 - 30, w - 40, 60);
            g.drawString(state == 5 ? "Chiến đấu " + battleText : effectText, w / 2, h / 2 - 8, Graphics.HCENTER | Graphics.TOP);
        }
        if (overlay != null && overlay.data != null && overlayStep < ((String[]) overlay.data).length) {
            box(g, 8, h - 90, w - 16, 82);
            // The speaker's name heads the dialog and pushes the lines down by one line.
            String title = scriptRunner.event != null && scriptRunner.event.speaker != null ? scriptRunner.event.speaker.name : null;
            int y = h - 86;
            if (title != null) {
                g.setColor(0xFFE060);
                g.drawString(title, 16, y, Graphics.LEFT | Graphics.TOP);
                g.setColor(0xFFFFFF);
                y += DrawUtil.lineHeight;
            }
            // Three lines per page, as showDialog built them.
            drawLines(g, DrawUtil.split(((String[]) overlay.data)[overlayStep], "\n"), 0, 3, 16, y);
        }
        // These screens are picked by state, one at a time; the choice list is drawn over any of
        // them.
        if (state == 3 && messageBox != null && messageBox.lines != null) {
            box(g, 8, h - 100, w - 16, 92);
            drawLines(g, messageBox.lines, messageIndex, messageRows, 16, h - 96);
        } else if (state == 2 && shop != null && shop.visible) {
            box(g, 30, 60, w - 60, Shop.PAGE_SIZE * DrawUtil.lineHeight + 12);
            // Only the PAGE_SIZE lines from top are drawn.
            for (int i = shop.top; i < shop.goods.length && i < shop.top + Shop.PAGE_SIZE; i++) {
                g.setColor(i == shop.selected ? 0xFFE060 : 0xFFFFFF);
                g.drawString((i == shop.selected ? "> " : "  ") + shop.goods[i], 40, 66 + (i - shop.top) * DrawUtil.lineHeight, Graphics.LEFT | Graphics.TOP);
            }
        } else if (state == 9 && taskInfo != null) {
            box(g, 16, 40, w - 32, h - 80);
            g.drawString(taskInfo.name, 24, 46, Graphics.LEFT | Graphics.TOP);
            String text = taskPage == 1 ? taskInfo.detail + " / " + taskInfo.reward : "Nh\u1EADn nhi\u1EC7m v\u1EE5?";
            drawLines(g, DrawUtil.wrapText(text, w - 48), 0, 12, 24, 46 + DrawUtil.lineHeight);
        } else if (state == 10 && Billing.offer != null) {
            box(g, 16, 60, w - 32, h - 120);
            drawLines(g, Billing.offer, 0, 12, 24, 66);
        } else if (state == 8) {
            box(g, 16, 80, w - 32, 80);
            // Named as KeyHandler's state 8 pays it: 1 item and count, 2 equipment, 3 gold, 4 pet.
            String reward = levelReward[1] + " v\u00E0ng";
            if (levelReward[0] == 1) {
                // The item names are refreshed before the index lookup.
                GameData.refreshItems();
                reward = GameData.itemNames[GameData.indexOfItem(levelReward[1])] + " x" + levelReward[2];
            } else if (levelReward[0] == 2) {
                reward = Equip.equipNames[GameData.findEquipIndex(levelReward[1])];
            } else if (levelReward[0] == 4) {
                reward = GameData.petRow(levelReward[1])[0];
            }
            g.drawString("Ph\u1EA7n th\u01B0\u1EDFng: " + reward, w / 2, 96, Graphics.HCENTER | Graphics.TOP);
        }
        if (popup != null) {
            box(g, w / 2 - 50, h / 2 - 30, 100, popup.goods.length * DrawUtil.lineHeight + 8);
            for (int i = 0; i < popup.goods.length; i++) {
                g.setColor(i == popup.selected ? 0xFFE060 : 0xFFFFFF);
                g.drawString(popup.goods[i], w / 2 - 42, h / 2 - 26 + i * DrawUtil.lineHeight, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /** A dark box with a light border; leaves the colour white. */
    private static void box(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x102040);
        g.fillRect(x, y, w, h);
        g.setColor(0xC0C8D0);
        g.drawRect(x, y, w, h);
        // Ends on white, so callers draw text without setting the colour.
        g.setColor(0xFFFFFF);
    }

    private static void drawLines(Graphics g, String[] lines, int first, int rows, int x, int y) {
        // At most rows lines, starting at first.
        for (int i = first; lines != null && i < lines.length && i < first + rows; i++) {
            g.drawString(lines[i], x, y + (i - first) * DrawUtil.lineHeight, Graphics.LEFT | Graphics.TOP);
        }
    }

    /** A dialog page set shown over the scene. */
    static final class Overlay {

        int type;

        Object data;
    }

    /** Ends a flight: the actor gets its walking animation back and the party shows beside it. */
    static final class Flight {

        final void land(Actor a) {
            // Load mode 1 keeps the playing action and frame.
            a.sprite.load(GameData.avatarAnims[0], 1);
            for (int j = 0; j < GameData.team.length; j++) {
                if (GameData.team[j] != a) {
                    // The other members reappear on the spot where the actor landed.
                    GameData.team[j].setPosition(a.x, a.y);
                    GameData.team[j].visible = true;
                }
            }
        }
    }
}
