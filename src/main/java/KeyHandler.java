/*
 * Routes each key press according to world.state: 1 is free movement on the map, 3 is a scrolling
 * message box, 10 is the SMS prompt, 2 is a shop, 8 is the level-up screen and 9 is a task prompt.
 * Every branch reads and changes the shared GameCanvas.instance.world and GameData statics. Many
 * branches end by setting state back to 1 and telling the script runner to advance a step.
 * openMenu, useTransform and applyChoice are helpers for the menu, the transform action and the
 * chosen follow-up action. Input is handled only while world.phase is 2 and world.inputEnabled is
 * true.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class KeyHandler {

    /**
     * NPC currently being talked to. It is set before that NPC's script is looked up, and cleared
     * only once a dialog has begun. On the early returns it keeps the last NPC.
     */
    static Actor target;

    public static void handleKey(int key) {
        if (GameCanvas.instance.world.phase != 2 || !GameCanvas.instance.world.inputEnabled) {
            return;
        }
        if (GameCanvas.instance.world.state == 1) {
            // While a script runs, keys in this mode are ignored unless an overlay is open, so
            // only the overlay can take input.
            if (GameCanvas.instance.world.scriptRunner.running && !GameCanvas.instance.world.overlayActive) {
                return;
            }
            // FIRE confirms. An open overlay takes it first; type 1 moves one step forward, and
            // other types step back by two but never below step 2.
            if (key == Canvas.FIRE) {
                if (GameCanvas.instance.world.overlayActive) {
                    if (GameCanvas.instance.world.overlay.type == 1) {
                        GameCanvas.instance.world.overlayStep++;
                    } else {
                        if (GameCanvas.instance.world.overlayStep >= 4) {
                            GameCanvas.instance.world.overlayStep -= 2;
                        } else {
                            GameCanvas.instance.world.overlayStep = 2;
                        }
                    }
                    return;
                }
                // The order sets priority: a pending event under the lead comes first, then a nearby
                // chest, then a nearby NPC.
                if (GameCanvas.instance.world.scriptRunner.autoRun) {
                    GameCanvas.instance.world.scriptRunner.begin(GameCanvas.instance.world.scriptRunner.pendingEvent);
                } else if (GameCanvas.instance.world.nearChest) {
                    // 开启宝箱
                    Chest chest = GameCanvas.instance.world.chest;
                    // Lock type 0 opens freely. Type 1 needs item 19 in the inventory and consumes
                    // one of it. Any other lock type is treated as locked.
                    boolean canOpen = false;
                    if (chest.lockType == 0) {
                        canOpen = true;
                    } else if (chest.lockType == 1) {
                        // 需要道具才能开启
                        for (int i = 0; GameData.inventory != null && i < GameData.inventory.length; i++) {
                            if (GameData.inventory[i][0] == 19) {// 钥匙道具
                                // Only a stack with a positive count can be used, and the loop
                                // stops at the first one so a single key is spent.
                                if (GameData.inventory[i][1] > 0) {
                                    GameData.removeItem(19, 1);
                                    canOpen = true;
                                    break;
                                }
                            }
                        }
                    }
                    Vector messages = new Vector();
                    if (canOpen) {
                        chest.opened = 1;
                        // The chest id is recorded on its first opening. If the id is already
                        // recorded, the chest is flagged as reopened and gives only the plain
                        // opened message, with no rewards.
                        if (!DrawUtil.contains(GameData.openedChests, chest.id)) {
                            GameData.openedChests = DrawUtil.append(GameData.openedChests, chest.id);
                        } else {
                            // 重复开启
                            chest.reopened = 1;
                        }

                        // 提示奖励
                        String[] itemNames = null;
                        String[] equipNames = null;
                        if (chest.reopened == 1) {
                            // 重复开启
                            messages.addElement("B\u1EA3o r\u01B0\u01A1ng m\u1EDF ra");
                        } else {
                            // Gold is paid and then zeroed, so the same chest object cannot pay it
                            // twice.
                            if (chest.gold > 0) {
                                messages
                                        .addElement("Nh\u1EADn \u0111\u01B0\u1EE3c v\u00E0ng "
                                                + (chest.gold));
                                GameData.money += chest.gold;
                                chest.gold = 0;
                            }
                            // 道具奖励
                            if (chest.items != null) {
                                if (GameData.itemTable == null) {
                                    GameData.itemTable = DrawUtil.parseTable(DrawUtil.readText("/bin/item.bin"), "item",
                                            "itemend", null, "\t");
                                }
                                // Names come from column 1 in row order, and reward ids are
                                // 1-based row positions. Item id 3 therefore reads itemNames[2].
                                for (int i = 0; i < GameData.itemTable.length; i++) {
                                    itemNames = DrawUtil.append(itemNames, GameData.itemTable[i][1]);
                                }
                            }
                            // 装备奖励
                            if (chest.equips != null) {
                                if (GameData.equipTable == null) {
                                    GameData.equipTable = DrawUtil.parseTable(DrawUtil.readText("/bin/equip.bin"),
                                            "equip", "equipend", null, "\t");
                                }
                                for (int i = 0; i < GameData.equipTable.length; i++) {
                                    equipNames = DrawUtil.append(equipNames,
                                            GameData.equipTable[i][1]);
                                }
                            }
                            // 奖励道具
                            for (int i = 0; chest.items != null
                                    && i < chest.items.length; i++) {
                                messages
                                        .addElement("Nh\u1EADn \u0111\u01B0\u1EE3c "
                                                + (itemNames[chest.items[i][0] - 1]));
                                GameData.addItem(chest.items[i][0],
                                        chest.items[i][1]);
                            }
                            // Rewards are dropped after being granted so that a later opening of
                            // this chest object grants nothing.
                            chest.items = null;
                            // 奖励装备
                            for (int i = 0; chest.equips != null
                                    && i < chest.equips.length; i++) {
                                messages.addElement("Nh\u1EADn \u0111\u01B0\u1EE3c "
                                        + (equipNames[chest.equips[i][0] - 1]));
                                GameData.addEquip(chest.equips[i][0], -1);
                            }
                            chest.equips = null;
                        }
                        // Nothing was queued when the chest had no gold, items or equipment, or
                        // when it was a reopened chest.
                        if (messages.size() <= 0) {
                            messages.addElement("B\u1EA3o r\u01B0\u01A1ng tr\u1ED1ng kh\u00F4ng");
                        }
                    } else {
                        messages
                                .addElement("Kh\u00F4ng c\u00F3 \u0111\u1EA1o c\u1EE5 ch\u00EDa kh\u00F3a v\u1EA1n n\u0103ng");
                    }
                    // 物品信息框
                    GameCanvas.instance.world.messageLines = new String[messages.size()];
                    messages.copyInto(GameCanvas.instance.world.messageLines);
                    GameCanvas.instance.world.messageIndex = 0;
                    // 转为提示界面
                    GameCanvas.instance.world.state = 3;
                } else if (GameCanvas.instance.world.nearNpc) {
                    // Talking is blocked while the lead is flying, and a tip is shown instead.
                    if (GameData.team[0].flying) {
                        GameCanvas.instance.showTip(
                                "\u0110ang phi h\u00E0nh kh\u00F4ng th\u1EC3 \u0111\u1ED1i tho\u1EA1i",
                                10);
                        return;
                    }
                    target = GameCanvas.instance.world.npc;
                    boolean inParty = false;
                    // Team members can sit next to the lead, so pressing FIRE beside one of them
                    // does nothing.
                    for (int i = 0; GameData.team != null && i < GameData.team.length; i++) {
                        if (target == GameData.team[i]) {
                            inParty = true;
                        }
                    }
                    if (inParty) {
                        return;
                    }
                    // Only NPCs with a positive roleId have scripts. A script is looked up in the
                    // file /bin/s<sceneId>c.bin, in the block between "role<N>:" and "role<N>End".
                    if (target.roleId > 0) {
                        // 读取角色脚本
                        String sceneText = DrawUtil
                                .readText("/bin/s" + GameData.sceneId + "c.bin");
                        if (sceneText != null) {
                            String roleBlock = DrawUtil.between(sceneText, "role"
                                    + target.roleId + ":", "role" + target.roleId
                                    + "End");
                            if (roleBlock != null) {
                                byte phaseAmount = DrawUtil.readByte(roleBlock,
                                        "amount");
                                String[][] script = null;
                                // The first group whose own phase matches is read; phase 0
                                // matches every story phase.
                                for (int i = 0; i < phaseAmount; i++) {
                                    String groupData = DrawUtil.between(
                                            roleBlock, "group" + (i + 1) + ":",
                                            "group" + (i + 1) + "End");
                                    byte phase = DrawUtil.readByte(
                                            groupData, "phase");
                                    if (groupData == null) {
                                        continue;
                                    }
                                    if (phase == 0
                                            || phase == GameData.stage) {
                                        // 特定阶段
                                        script = DrawUtil.readStringTable(
                                                groupData, "script:", "scriptEnd",
                                                null);
                                        break;
                                    }
                                }
                                // When no group matches the current stage, no dialog starts.
                                if (script == null) {
                                    return;
                                }
                                // The chosen script and its speaker are wrapped in a Dialog and
                                // started by the script runner.
                                Dialog dialog = new Dialog();
                                dialog.script = script;
                                dialog.speaker = target;
                                GameCanvas.instance.world.scriptRunner.begin(dialog);
                                target = null;
                            }
                        }
                    }

                }
            } else if (key == Keys.SOFT_LEFT) {
                // Without an overlay, this opens the character menu and then sets screen mode 1
                // and refreshes. The mode is set after openMenu because openMenu creates a new
                // screen. With an overlay open, it steps the overlay the same way FIRE does.
                if (!GameCanvas.instance.world.overlayActive) {
                    openMenu();
                    // 设置为角色状态界面
                    CharacterScreen.screenMode = 1;
                    GameCanvas.instance.world.menuScreen.refresh();
                } else {
                    if (GameCanvas.instance.world.overlay.type == 1) {
                        GameCanvas.instance.world.overlayStep++;
                    } else {
                        if (GameCanvas.instance.world.overlayStep >= 4) {
                            GameCanvas.instance.world.overlayStep -= 2;
                        } else {
                            GameCanvas.instance.world.overlayStep = 2;
                        }
                    }
                }
            } else if (key == Keys.SOFT_RIGHT) {
                // Closing an overlay advances the script with argument 5 and drops the overlay's
                // data. Without an overlay, the SMS menu is loaded instead.
                if (GameCanvas.instance.world.overlayActive) {
                    GameCanvas.instance.world.overlayActive = false;
                    GameCanvas.instance.world.scriptRunner.advanceStep(5);
                    GameCanvas.instance.world.overlay.data = null;
                } else {
                    // 加载短信菜单
                    Billing.loadMenu("/bin/smsmenu.bin");
                    if (Settings.redrawAfterMenu) {
                        GameCanvas.instance.world.redraw();
                    }
                }
            } else if (key == Canvas.KEY_NUM9) {
                useTransform();
            } else if (key == Canvas.KEY_POUND && Settings.autoAttackEnabled) {
                // The pound key toggles the lead's auto attack, but only when the setting allows
                // it.
                GameData.team[0].autoAttack = !(GameData.team[0].autoAttack);
            }
        } else if (GameCanvas.instance.world.state == 3) {
            // 翻阅提示信息
            if (GameCanvas.instance.world.messageBox != null && GameCanvas.instance.world.messageBox.lines != null) {
                // The scroll bound keeps messageIndex + messageRows no higher than the line count.
                // With 10 lines and 4 rows, messageIndex runs from 0 to 6, and at 6 FIRE closes
                // the box.
                if (key == Canvas.FIRE) {
                    // The view scrolls down while rows are still hidden; at the end, FIRE closes
                    // the box and returns to normal mode.
                    if ((GameCanvas.instance.world.messageIndex + GameCanvas.instance.world.messageRows) < GameCanvas.instance.world.messageBox.lines.length) {
                        GameCanvas.instance.world.messageIndex++;
                        return;
                    } else {
                        // Closing the box returns to map mode, clears the lines and resets the
                        // index, then advances the script with argument 0.
                        GameCanvas.instance.world.state = 1;
                        GameCanvas.instance.world.messageLines = null;
                        GameCanvas.instance.world.messageIndex = 0;
                        GameCanvas.instance.world.scriptRunner.advanceStep(0);
                        return;
                    }
                } else if (key == Canvas.DOWN) {
                    if ((GameCanvas.instance.world.messageIndex + GameCanvas.instance.world.messageRows) < GameCanvas.instance.world.messageBox.lines.length) {
                        GameCanvas.instance.world.messageIndex++;
                        return;
                    }
                } else if (key == Canvas.UP) {
                    if (GameCanvas.instance.world.messageIndex > 0) {
                        GameCanvas.instance.world.messageIndex--;
                        return;
                    }
                }
            }
        } else if (GameCanvas.instance.world.state == 10) {
            // The left soft key or FIRE loads the SMS menu and opens the SMS screen with argument
            // 6. Every other key is ignored.
            if (key == Keys.SOFT_LEFT || key == Canvas.FIRE) {
                Billing.loadMenu("/bin/smsmenu.bin");
                GameCanvas.instance.world.smsScreen.open(6);
            }
        } else if (GameCanvas.instance.world.state == 2) {
            // 按钮选择
            if (key == Canvas.FIRE) {
                // In mode 0, FIRE first moves the selection until isConfirmed is true, then walks
                // through the steps. On the last step it settles any pending sale and closes the
                // shop.
                if (GameCanvas.instance.world.shop.mode == 0) {
                    if (GameCanvas.instance.world.shop != null) {
                        if (GameCanvas.instance.world.shop.isConfirmed()) {
                            if (GameCanvas.instance.world.shop.step >= GameCanvas.instance.world.shop.steps.length - 1) {
                                if (GameCanvas.instance.world.shop.sale != null) {
                                    boolean canSell = false;
                                    // Only a sale of kind 1 whose content category is neither 8
                                    // nor 4 is kept. Any other sale has its amount restored and
                                    // cleared before it is disposed.
                                    if (GameCanvas.instance.world.shop.sale.kind == 1) {
                                        if (GameCanvas.instance.world.shop.sale.content
                                                .getCategory() != 8
                                                && GameCanvas.instance.world.shop.sale.content
                                                        .getCategory() != 4) {
                                            canSell = true;
                                        }
                                    }
                                    if (!canSell) {
                                        GameCanvas.instance.world.shop.sale
                                                .restore(GameCanvas.instance.world.shop.sale.amount);
                                        GameCanvas.instance.world.shop.sale.clearAmount();
                                    }
                                    GameCanvas.instance.world.shop.sale.dispose();
                                }
                                GameCanvas.instance.world.closeShop();
                                GameCanvas.instance.world.state = 1;
                                return;
                            }
                            GameCanvas.instance.world.shop.nextStep();
                        } else {
                            GameCanvas.instance.world.shop.selectNext();
                        }
                    }
                } else if (GameCanvas.instance.world.shop.mode == Shop.BUY_MODE) {
                    // 买东西
                    GameCanvas.instance.world.purchase = GameCanvas.instance.world.shop.goods[GameCanvas.instance.world.shop.selected];
                    GameCanvas.instance.world.shop.selected = 0;
                    GameCanvas.instance.world.shop.top = 0;
                    GameCanvas.instance.world.closeShop();
                    GameCanvas.instance.world.state = 1;
                    return;
                }
            } else if (key == Canvas.DOWN) {
                if (GameCanvas.instance.world.shop.mode == 0) {
                    if (GameCanvas.instance.world.shop != null) {
                        GameCanvas.instance.world.shop.selectNext();
                    }
                } else if (GameCanvas.instance.world.shop.mode == Shop.BUY_MODE) {
                    // The selection stops at the last goods entry.
                    if (GameCanvas.instance.world.shop.selected < GameCanvas.instance.world.shop.goods.length - 1) {
                        GameCanvas.instance.world.shop.selected++;
                    }
                    // The window scrolls when the selection reaches the row just past the visible
                    // page. With PAGE_SIZE 4 and top 0, moving the selection to 4 makes top 1.
                    if (GameCanvas.instance.world.shop.selected - GameCanvas.instance.world.shop.top == Shop.PAGE_SIZE) {
                        GameCanvas.instance.world.shop.top++;
                    }
                }
            } else if (key == Canvas.UP) {
                if (GameCanvas.instance.world.shop.mode == 0) {
                    if (GameCanvas.instance.world.shop != null) {
                        GameCanvas.instance.world.shop.selectPrevious();
                    }
                } else if (GameCanvas.instance.world.shop.mode == Shop.BUY_MODE) {
                    // When the selection sits at the top row, the window scrolls up first. With
                    // top 2 and selected 2, both become 1.
                    if (GameCanvas.instance.world.shop.top > 0
                            && GameCanvas.instance.world.shop.top == GameCanvas.instance.world.shop.selected) {
                        GameCanvas.instance.world.shop.top--;
                    }
                    if (GameCanvas.instance.world.shop.selected > 0) {
                        GameCanvas.instance.world.shop.selected--;
                    }
                }
            }
        } else if (GameCanvas.instance.world.state == 8) {
            if (key == Keys.SOFT_LEFT || key == Keys.SOFT_RIGHT) {
                // Only the soft keys leave this screen. The left one also grants the level-up
                // rewards, and both go on to the common exit below.
                if (key == Keys.SOFT_LEFT) {
                    // 升级增加属性
                    GameData.statPoints += 5;
                    // 发放奖励
                    if (GameCanvas.instance.world.levelReward[0] == 1) {
                        GameData.addItem(GameCanvas.instance.world.levelReward[1], GameCanvas.instance.world.levelReward[2]);
                    } else if (GameCanvas.instance.world.levelReward[0] == 2) {
                        GameData.addEquip(GameCanvas.instance.world.levelReward[1], -1);
                    } else if (GameCanvas.instance.world.levelReward[0] == 3) {
                        GameData.money += GameCanvas.instance.world.levelReward[1];
                    } else if (GameCanvas.instance.world.levelReward[0] == 4) {
                        GameData.addPet(GameCanvas.instance.world.levelReward[1], -1);
                    }
                    int[] bonus = null;
                    for (int i = 0; GameData.levelBonuses != null && i < GameData.levelBonuses.length; i++) {
                        bonus = DrawUtil.splitToInts(GameData.levelBonuses[i], ",");
                        // Uses the bonus entry tagged 5; with none, no bonus is given.
                        if (bonus[0] == 5) {
                            break;
                        }
                    }
                    if (bonus != null && bonus[0] == 5) {
                        // The tagged amount is added to the lead's stats[1] and to stats[13] of
                        // every pet that is in the team.
                        GameData.team[0].stats[1] += bonus[1];
                        for (int i = 0; GameData.pets != null
                                && i < GameData.pets.length; i++) {
                            if (GameData.pets[i].inTeam) {
                                GameData.pets[i].stats[13] += bonus[1];
                            }
                        }
                    }
                    GameCanvas.instance.world.applyLevelUp(GameData.team[0]);
                    // The level-up notice is appended once, and then the flag is cleared before
                    // the queued notices are shown and discarded.
                    if (GameCanvas.instance.world.levelUpNotice) {
                        GameCanvas.instance.world.notices = DrawUtil
                                .append(
                                        GameCanvas.instance.world.notices,
                                        GameData.team[0].name + "Th\u0103ng c\u1EA5p");
                        GameCanvas.instance.world.levelUpNotice = false;
                    }
                    TeamManager.updateTeam(GameData.pets);
                    GameCanvas.instance.world.showNotices(GameCanvas.instance.world.notices);
                    GameCanvas.instance.world.notices = null;
                }
                // Whichever soft key was pressed, the task info is cleared, the state returns to
                // 1, the script advances with argument 0 and the party is placed at the stored
                // start point and map.
                GameCanvas.instance.world.taskInfo = null;
                GameCanvas.instance.world.state = 1;
                GameCanvas.instance.world.scriptRunner.advanceStep(0);
                // 更新位置
                DialogUtils.enterMap(
                        GameData.startPoint[0],
                        GameData.startPoint[1],
                        DrawUtil.parseShort(GameData.startMap[0]));
                return;
            }
        } else if (GameCanvas.instance.world.state == 9) {
            // On page 1, any key refreshes the prompt. The left soft key moves to page 2 and the
            // right soft key falls through to close. Every other key stays on the page.
            if (GameCanvas.instance.world.taskPage == 1) {
                DialogUtils.updatePrompt();
                if (key == Keys.SOFT_LEFT) {
                    GameCanvas.instance.world.taskPage = 2;
                    return;
                } else if (key == Keys.SOFT_RIGHT) {
                    // 关闭
                } else {
                    return;
                }
            } else {
                if (key != Keys.SOFT_LEFT && key != Keys.SOFT_RIGHT) {
                    return;
                }
                // On the later page, only the left soft key applies the shown task's prompt. Both
                // soft keys then close the prompt and advance the script with argument 3.
                if (key == Keys.SOFT_LEFT) {
                    GameData.applyPrompt(GameCanvas.instance.world.shownTaskId);
                }
            }
            GameCanvas.instance.world.taskInfo = null;
            GameCanvas.instance.world.scriptRunner.advanceStep(3);
            GameCanvas.instance.world.state = 1;
        }
    }

    public static void openMenu() {
        // If a popup is already open, the menu is not opened.
        if (GameCanvas.instance.world.popup != null) {
            return;
        }
        // An optional pause of 200 ms happens before the menu is built when Settings.menuDelay is
        // set.
        if (Settings.menuDelay) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The screen's leader and pets are set before the new CharacterScreen is created. State 4
        // then routes drawing and input to it.
        CharacterScreen.leader = GameData.team[0];
        CharacterScreen.pets = null;
        CharacterScreen.pets = DialogUtils.loadOwnedPets();
        GameCanvas.instance.world.menuScreen = new CharacterScreen();
        // 切换到角色状态/功能菜单
        GameCanvas.instance.world.state = 4;
        if (Settings.redrawAfterMenu) {
            GameCanvas.instance.world.redraw();
        }
    }

    public static void useTransform() {
        // While transformation is locked, this shows a one-line message box through state 3
        // instead.
        if (!Billing.transformUnlocked) {
            GameCanvas.instance.world.messageLines = new String[] { "Bi\u1EBFn th\u00E2n phi h\u00E0nh ch\u01B0a m\u1EDF!"};
            GameCanvas.instance.world.messageIndex = 0;
            GameCanvas.instance.world.state = 3;
            return;
        }
        // Area types 0 and 1 only show a tip, which uses argument 10.
        if (GameData.areaType == 0) {
            GameCanvas.instance.showTip(
                    "Tr\u01B0\u1EDBc m\u1EB7t kh\u00F4ng th\u1EC3 s\u1EED d\u1EE5ng bi\u1EBFn th\u00E2n",
                    10);
        } else if (GameData.areaType == 1) {
            GameCanvas.instance.showTip(
                    "Tr\u01B0\u1EDBc m\u1EB7t kh\u00F4ng th\u1EC3 s\u1EED d\u1EE5ng bi\u1EBFn th\u00E2n",
                    10);
        } else {
            // In any other area, input is disabled and the lead is hidden while the transform
            // timer starts from 0. applyChoice ends by showing the lead and enabling input again.
            GameCanvas.instance.world.inputEnabled = false;
            GameCanvas.instance.world.transforming = true;
            GameData.team[0].visible = false;
            GameCanvas.instance.world.transformTimer = 0;
        }
    }

    public static void applyChoice(int index) {
        // Index 0 stops the lead: a flying lead lands through stopFlying, and otherwise it
        // dismounts and stops.
        if (index == 0) {
            // 停止
            if (GameData.team[0].flying) {
                GameData.team[0].stopFlying();
            } else {
                GameData.team[0].mounted = false;
                GameData.team[0].stop();
            }
        } else if (index == 1) {
            // Index 1 toggles mounting. Mounting uses action 5 and the mount animation, and lands
            // a flying lead and turns off its auto attack.
            if (!GameData.team[0].mounted) {
                // 骑上
                GameData.team[0].action = 5;
                GameData.team[0].sprite.setAnimation(GameData.mountSprite, 1);
                // When the lead's direction is 0, the animation restarts at frame 0 with no delay.
                if (GameData.team[0].direction == 0) {
                    GameData.team[0].sprite.setFrame(0);
                    GameData.team[0].sprite.setDelay(0);
                }
                GameData.team[0].mounted = true;
                if (GameData.team[0].flying) {
                    // 结束飞行
                    GameCanvas.instance.world.flight.land(GameData.team[0]);
                    GameData.team[0].flying = false;
                    GameData.team[0].autoAttack = false;
                }
            } else {
                // 下来
                GameData.team[0].action = 4;
                GameData.team[0].sprite.setAnimation(GameData.walkSprites[GameData.team[0].roleId - 1], 1);
                for (int i = 0; i < GameData.team.length; i++) {
                    if (i != 0) {
                        GameData.team[i]
                                .setPosition(GameData.team[0].x, GameData.team[0].y);
                        GameData.team[i].visible = true;
                    }
                }
                GameData.team[0].mounted = false;
            }
        } else if (index == 2) {
            // 战斗
            GameData.team[0].action = 2;
            GameData.team[0].sprite.setAnimation(GameData.battleSprite, 1);
            if (GameData.team[0].direction == 0) {
                GameData.team[0].sprite.setFrame(0);
                GameData.team[0].sprite.setDelay(0);
            }
            GameData.team[0].mounted = true;
        }
        // These final steps run for every index, including those not handled above, so the lead is
        // always shown again and input re-enabled.
        GameData.team[0].visible = true;
        GameCanvas.instance.world.inputEnabled = true;
    }
}
