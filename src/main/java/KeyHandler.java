import java.util.Vector;

public final class KeyHandler {

    static Actor target;

    public static void handleKey(int key) {
        // Input is ignored unless the game is in state 2 and input is enabled.
        if (MainCanvas.instance.game.state != 2 || !MainCanvas.instance.game.inputEnabled) {
            return;
        }
        if (MainCanvas.instance.game.mode == 1) {
            // A running script keeps control, except that an overlay can still be answered.
            if (MainCanvas.instance.game.scriptRunner.running && !MainCanvas.instance.game.overlayActive) {
                return;
            }
            // Key 8 confirms. An open overlay takes it first; type 1 moves one step forward, and
            // other types step back by two but never below step 2.
            if (key == 8) {
                if (MainCanvas.instance.game.overlayActive) {
                    if (MainCanvas.instance.game.overlay.type == 1) {
                        MainCanvas.instance.game.overlayStep++;
                    } else {
                        if (MainCanvas.instance.game.overlayStep >= 4) {
                            MainCanvas.instance.game.overlayStep -= 2;
                        } else {
                            MainCanvas.instance.game.overlayStep = 2;
                        }
                    }
                    return;
                }
                // The order sets priority: a pending script state comes first, then a nearby
                // chest, then a nearby NPC.
                if (MainCanvas.instance.game.scriptRunner.hasNext) {
                    MainCanvas.instance.game.scriptRunner.setState(MainCanvas.instance.game.scriptRunner.nextState);
                } else if (MainCanvas.instance.game.nearChest) {
                    // 开启宝箱
                    Chest chest = MainCanvas.instance.game.chest;
                    boolean bValid = false;
                    if (chest.lockType == 0) {
                        bValid = true;
                    } else if (chest.lockType == 1) {
                        // 需要道具才能开启
                        for (int i = 0; GameData.bagItems != null && i < GameData.bagItems.length; i++) {
                            if (GameData.bagItems[i][0] == 19) {// 钥匙道具
                                if (GameData.bagItems[i][1] > 0) {
                                    GameData.removeItem(19, 1);
                                    bValid = true;
                                    break;
                                }
                            }
                        }
                    }
                    Vector vec = new Vector();
                    if (bValid) {
                        chest.opened = 1;
                        // Each chest id is stored once; opening it again only marks it reopened
                        // and hands out no reward.
                        if (!TextUtil.contains(GameData.openedChests, chest.id)) {
                            GameData.openedChests = TextUtil.append(GameData.openedChests, chest.id);
                        } else {
                            // 重复开启
                            chest.reopened = 1;
                        }

                        // 提示奖励
                        String[] names = null;
                        String[] equipNames = null;
                        if (chest.reopened == 1) {
                            // 重复开启
                            vec.addElement("B\u1EA3o r\u01B0\u01A1ng m\u1EDF ra");
                        } else {
                            if (chest.gold > 0) {
                                vec
                                        .addElement("Nh\u1EADn \u0111\u01B0\u1EE3c v\u00E0ng "
                                                + (chest.gold));
                                GameData.gold += chest.gold;
                                // Gold, items and equipment are cleared once paid out, so the
                                // chest cannot give them twice.
                                chest.gold = 0;
                            }
                            // 道具奖励
                            if (chest.items != null) {
                                if (GameData.itemTable == null) {
                                    String temp = TextUtil
                                            .readText("/bin/item.bin");
                                    GameData.itemTable = TextUtil.parseTable(temp, "item", "itemend", null, "\t");
                                }
                                // Item and equipment names are looked up by the 1-based id minus
                                // one, so ids must match their table rows.
                                for (int i = 0; i < GameData.itemTable.length; i++) {
                                    names = TextUtil.append(names, GameData.itemTable[i][1]);
                                }
                            }
                            // 装备奖励
                            if (chest.equips != null) {
                                if (GameData.equipTable == null) {
                                    String temp = TextUtil
                                            .readText("/bin/equip.bin");
                                    GameData.equipTable = TextUtil.parseTable(temp, "equip", "equipend",
                                            null, "\t");
                                }
                                for (int i = 0; i < GameData.equipTable.length; i++) {
                                    equipNames = TextUtil.append(equipNames,
                                            GameData.equipTable[i][1]);
                                }
                            }
                            // 奖励道具
                            for (int i = 0; chest.items != null
                                    && i < chest.items.length; i++) {
                                vec
                                        .addElement("Nh\u1EADn \u0111\u01B0\u1EE3c "
                                                + (names[chest.items[i][0] - 1]));
                                GameData.addItem(chest.items[i][0],
                                        chest.items[i][1]);
                            }
                            chest.items = null;
                            // 奖励装备
                            for (int i = 0; chest.equips != null
                                    && i < chest.equips.length; i++) {
                                vec.addElement("Nh\u1EADn \u0111\u01B0\u1EE3c "
                                        + (equipNames[chest.equips[i][0] - 1]));
                                GameData.addEquip(chest.equips[i][0], -1);
                            }
                            chest.equips = null;
                        }
                        // A chest that held nothing still produces one line, so the message list
                        // is never empty.
                        if (vec.size() <= 0) {
                            vec.addElement("B\u1EA3o r\u01B0\u01A1ng tr\u1ED1ng kh\u00F4ng");
                        }
                    } else {
                        vec
                                .addElement("Kh\u00F4ng c\u00F3 \u0111\u1EA1o c\u1EE5 ch\u00EDa kh\u00F3a v\u1EA1n n\u0103ng");
                    }
                    // 物品信息框
                    MainCanvas.instance.game.messages = new String[vec.size()];
                    vec.copyInto(MainCanvas.instance.game.messages);
                    MainCanvas.instance.game.messageIndex = 0;
                    // 转为提示界面
                    MainCanvas.instance.game.mode = 3;
                } else if (MainCanvas.instance.game.nearNpc) {
                    // Talking is blocked while the lead member is flying.
                    if (GameData.party[0].flying) {
                        MainCanvas.instance.showTip(
                                "\u0110ang phi h\u00E0nh kh\u00F4ng th\u1EC3 \u0111\u1ED1i tho\u1EA1i",
                                10);
                        return;
                    }
                    target = MainCanvas.instance.game.npc;
                    boolean validCondition = false;
                    // An NPC that is also a party member does not start a dialogue.
                    for (int i = 0; GameData.party != null && i < GameData.party.length; i++) {
                        if (target == GameData.party[i]) {
                            validCondition = true;
                        }
                    }
                    if (validCondition) {
                        return;
                    }
                    if (target.roleId > 0) {
                        // 读取角色脚本
                        String temp = TextUtil
                                .readText("/bin/s" + GameData.sceneId + "c.bin");
                        if (temp != null) {
                            String roleBlock = TextUtil.between(temp, "role"
                                    + target.roleId + ":", "role" + target.roleId
                                    + "End");
                            if (roleBlock != null) {
                                byte phaseAmount = TextUtil.findByte(roleBlock,
                                        "amount");
                                String[][] script = null;
                                // Only the first group is read, since the loop stops after one
                                // pass whether or not its phase matched; phase 0 matches every
                                // story phase.
                                for (int i = 0; i < phaseAmount; i++) {
                                    String groupData = TextUtil.between(
                                            roleBlock, "group" + (i + 1) + ":",
                                            "group" + (i + 1) + "End");
                                    byte phase = TextUtil.findByte(
                                            roleBlock, "phase");
                                    if (groupData == null) {
                                        continue;
                                    }
                                    if (phase == 0
                                            || phase == GameData.storyPhase) {
                                        // 特定阶段
                                        script = TextUtil.parseSection(
                                                groupData, "script:", "scriptEnd",
                                                null);
                                    }
                                    break;
                                }
                                if (script == null) {
                                    return;
                                }
                                Dialog con = new Dialog();
                                con.script = script;
                                con.speaker = target;
                                MainCanvas.instance.game.scriptRunner.start(con);
                                // The target is cleared only after a dialogue starts; early
                                // returns leave it set.
                                target = null;
                            }
                        }
                    }

                }
            } else if (key == Keys.SOFT_LEFT) {
                if (!MainCanvas.instance.game.overlayActive) {
                    openMenu();
                    // 设置为角色状态界面
                    CharacterScreen.screenMode = 1;
                    MainCanvas.instance.game.menuScreen.refresh();
                } else {
                    if (MainCanvas.instance.game.overlay.type == 1) {
                        MainCanvas.instance.game.overlayStep++;
                    } else {
                        if (MainCanvas.instance.game.overlayStep >= 4) {
                            MainCanvas.instance.game.overlayStep -= 2;
                        } else {
                            MainCanvas.instance.game.overlayStep = 2;
                        }
                    }
                }
            } else if (key == Keys.SOFT_RIGHT) {
                if (MainCanvas.instance.game.overlayActive) {
                    MainCanvas.instance.game.overlayActive = false;
                    // Closing the overlay drops its data and moves the script to state 5.
                    MainCanvas.instance.game.scriptRunner.setState(5);
                    MainCanvas.instance.game.overlay.data = null;
                } else {
                    // 加载短信菜单
                    Billing.loadMenu("/bin/smsmenu.bin");
                    if (Settings.redrawAfterMenu) {
                        MainCanvas.instance.game.redraw();
                    }
                }
            } else if (key == 57) { // 9
                useTransform();
            } else if (key == 35 && Settings.autoAttackEnabled) {
                GameData.party[0].autoAttack = !(GameData.party[0].autoAttack);
            }
        } else if (MainCanvas.instance.game.mode == 3) {
            // 翻阅提示信息
            if (MainCanvas.instance.game.messageBox != null && MainCanvas.instance.game.messageBox.lines != null) {
                if (key == 8) {
                    // The view scrolls down while rows are still hidden; at the end, key 8 closes
                    // the box and returns to normal mode.
                    if ((MainCanvas.instance.game.messageIndex + MainCanvas.instance.game.messageRows) < MainCanvas.instance.game.messageBox.lines.length) {
                        MainCanvas.instance.game.messageIndex++;
                        return;
                    } else {
                        MainCanvas.instance.game.mode = 1;
                        MainCanvas.instance.game.messages = null;
                        MainCanvas.instance.game.messageIndex = 0;
                        MainCanvas.instance.game.scriptRunner.setState(0);
                        return;
                    }
                } else if (key == 6) {
                    if ((MainCanvas.instance.game.messageIndex + MainCanvas.instance.game.messageRows) < MainCanvas.instance.game.messageBox.lines.length) {
                        MainCanvas.instance.game.messageIndex++;
                        return;
                    }
                } else if (key == 1) {
                    if (MainCanvas.instance.game.messageIndex > 0) {
                        MainCanvas.instance.game.messageIndex--;
                        return;
                    }
                }
            }
        } else if (MainCanvas.instance.game.mode == 10) {
            if (key == Keys.SOFT_LEFT || key == 8) {
                Billing.loadMenu("/bin/smsmenu.bin");
                MainCanvas.instance.game.cursor.setMode(6);
            }
        } else if (MainCanvas.instance.game.mode == 2) {
            // 按钮选择
            if (key == 8) {
                // Shop mode is read before the null check on shop, so a null shop throws here
                // anyway.
                if (MainCanvas.instance.game.shop.mode == 0) {
                    if (MainCanvas.instance.game.shop != null) {
                        if (MainCanvas.instance.game.shop.isConfirmed()) {
                            if (MainCanvas.instance.game.shop.step >= MainCanvas.instance.game.shop.steps.length - 1) {
                                if (MainCanvas.instance.game.shop.sale != null) {
                                    boolean bCanSold = false;
                                    // Only kind 1 goods whose category is neither 8 nor 4 may be
                                    // sold; anything else has its amount restored before the sale
                                    // is disposed.
                                    if (MainCanvas.instance.game.shop.sale.kind == 1) {
                                        if (MainCanvas.instance.game.shop.sale.content
                                                .getCategory() != 8
                                                && MainCanvas.instance.game.shop.sale.content
                                                        .getCategory() != 4) {
                                            bCanSold = true;
                                        }
                                    }
                                    if (!bCanSold) {
                                        MainCanvas.instance.game.shop.sale
                                                .restore(MainCanvas.instance.game.shop.sale.amount);
                                        MainCanvas.instance.game.shop.sale.update();
                                    }
                                    MainCanvas.instance.game.shop.sale.dispose();
                                }
                                MainCanvas.instance.game.closeShop();
                                MainCanvas.instance.game.mode = 1;
                                return;
                            }
                            MainCanvas.instance.game.shop.nextStep();
                        } else {
                            MainCanvas.instance.game.shop.selectNext();
                        }
                    }
                } else if (MainCanvas.instance.game.shop.mode == Shop.BUY_MODE) {
                    // 买东西
                    MainCanvas.instance.game.purchase = MainCanvas.instance.game.shop.goods[MainCanvas.instance.game.shop.selected];
                    MainCanvas.instance.game.shop.selected = 0;
                    MainCanvas.instance.game.shop.top = 0;
                    MainCanvas.instance.game.closeShop();
                    MainCanvas.instance.game.mode = 1;
                    return;
                }
            } else if (key == 6) {
                if (MainCanvas.instance.game.shop.mode == 0) {
                    if (MainCanvas.instance.game.shop != null) {
                        MainCanvas.instance.game.shop.selectNext();
                    }
                } else if (MainCanvas.instance.game.shop.mode == Shop.BUY_MODE) {
                    if (MainCanvas.instance.game.shop.selected < MainCanvas.instance.game.shop.goods.length - 1) {
                        MainCanvas.instance.game.shop.selected++;
                    }
                    // The list scrolls once the cursor reaches the bottom of a page, keeping
                    // selected - top below PAGE_SIZE.
                    if (MainCanvas.instance.game.shop.selected - MainCanvas.instance.game.shop.top == Shop.PAGE_SIZE) {
                        MainCanvas.instance.game.shop.top++;
                    }
                }
            } else if (key == 1) {
                if (MainCanvas.instance.game.shop.mode == 0) {
                    if (MainCanvas.instance.game.shop != null) {
                        MainCanvas.instance.game.shop.selectPrevious();
                    }
                } else if (MainCanvas.instance.game.shop.mode == Shop.BUY_MODE) {
                    // On the way up, the scroll moves before the cursor when the cursor sits on
                    // the first visible row.
                    if (MainCanvas.instance.game.shop.top > 0
                            && MainCanvas.instance.game.shop.top == MainCanvas.instance.game.shop.selected) {
                        MainCanvas.instance.game.shop.top--;
                    }
                    if (MainCanvas.instance.game.shop.selected > 0) {
                        MainCanvas.instance.game.shop.selected--;
                    }
                }
            }
        } else if (MainCanvas.instance.game.mode == 8) {
            if (key == Keys.SOFT_LEFT || key == Keys.SOFT_RIGHT) {
                if (key == Keys.SOFT_LEFT) {
                    // 升级增加属性
                    GameData.statPoints += 5;
                    // 发放奖励
                    if (MainCanvas.instance.game.levelReward[0] == 1) {
                        GameData.addItem(MainCanvas.instance.game.levelReward[1], MainCanvas.instance.game.levelReward[2]);
                    } else if (MainCanvas.instance.game.levelReward[0] == 2) {
                        GameData.addEquip(MainCanvas.instance.game.levelReward[1], -1);
                    } else if (MainCanvas.instance.game.levelReward[0] == 3) {
                        GameData.gold += MainCanvas.instance.game.levelReward[1];
                    } else if (MainCanvas.instance.game.levelReward[0] == 4) {
                        GameData.addExtraReward(MainCanvas.instance.game.levelReward[1], -1);
                    }
                    int[] exp = null;
                    for (int i = 0; GameData.levelBonuses != null && i < GameData.levelBonuses.length; i++) {
                        exp = TextUtil.splitToInts(GameData.levelBonuses[i], ",");
                        // Uses the bonus entry tagged 5; if none matches, the last entry checked
                        // is applied anyway.
                        if (exp[0] == 5) {
                            break;
                        }
                    }
                    if (exp != null) {
                        GameData.party[0].attributes[1] += exp[1];
                        for (int i = 0; GameData.companions != null
                                && i < GameData.companions.length; i++) {
                            if (GameData.companions[i].inTeam) {
                                GameData.companions[i].stats[13] += exp[1];
                            }
                        }
                    }
                    MainCanvas.instance.game.applyLevelUp(GameData.party[0]);
                    if (MainCanvas.instance.game.levelUpNotice) {
                        MainCanvas.instance.game.notices = TextUtil
                                .append(
                                        MainCanvas.instance.game.notices,
                                        GameData.party[0].name + "Th\u0103ng c\u1EA5p");
                    }
                    TeamManager.updateTeam(GameData.companions);
                    MainCanvas.instance.game.showNotices(MainCanvas.instance.game.notices);
                    MainCanvas.instance.game.notices = null;
                }
                MainCanvas.instance.game.prompt = null;
                MainCanvas.instance.game.mode = 1;
                MainCanvas.instance.game.scriptRunner.setState(0);
                // 更新位置
                GameUtil.enterMap(
                        GameData.startPoint[0],
                        GameData.startPoint[1],
                        TextUtil.toValue(GameData.startMap[0]));
                return;
            }
        } else if (MainCanvas.instance.game.mode == 9) {
            // Step 1 only moves on with left (go to step 2) or right (close); any other key is
            // ignored. From step 2, left applies the prompt value and right closes without it.
            if (MainCanvas.instance.game.promptStep == 1) {
                GameUtil.updatePrompt();
                if (key == Keys.SOFT_LEFT) {
                    MainCanvas.instance.game.promptStep = 2;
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
                if (key == Keys.SOFT_LEFT) {
                    GameData.applyPrompt(MainCanvas.instance.game.promptValue);
                }
            }
            MainCanvas.instance.game.prompt = null;
            MainCanvas.instance.game.scriptRunner.setState(3);
            MainCanvas.instance.game.mode = 1;
        }
    }

    public static void openMenu() {
        if (MainCanvas.instance.game.popup != null) {
            return;
        }
        // An optional short pause before the menu opens; an interrupt is only printed.
        if (Settings.menuDelay) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        CharacterScreen.colorTheme = GameData.party[0];
        CharacterScreen.items = null;
        CharacterScreen.items = GameUtil.collectItems();
        MainCanvas.instance.game.menuScreen = new CharacterScreen();
        // 切换到角色状态/功能菜单
        MainCanvas.instance.game.mode = 4;
        if (Settings.redrawAfterMenu) {
            MainCanvas.instance.game.redraw();
        }
    }

    public static void useTransform() {
        if (!Billing.transformUnlocked) {
            MainCanvas.instance.game.messages = new String[] { "Bi\u1EBFn th\u00E2n phi h\u00E0nh ch\u01B0a m\u1EDF!"};
            MainCanvas.instance.game.messageIndex = 0;
            MainCanvas.instance.game.mode = 3;
            return;
        }
        if (GameData.areaType == 0) {
            MainCanvas.instance.showTip(
                    "Tr\u01B0\u1EDBc m\u1EB7t kh\u00F4ng th\u1EC3 s\u1EED d\u1EE5ng bi\u1EBFn th\u00E2n",
                    10);
        } else if (GameData.areaType == 1) {
            MainCanvas.instance.showTip(
                    "Tr\u01B0\u1EDBc m\u1EB7t kh\u00F4ng th\u1EC3 s\u1EED d\u1EE5ng bi\u1EBFn th\u00E2n",
                    10);
        } else {
            // Input stays off until applyChoice turns it back on when the transform ends.
            MainCanvas.instance.game.inputEnabled = false;
            MainCanvas.instance.game.transforming = true;
            GameData.party[0].visible = false;
            MainCanvas.instance.game.transformTimer = 0;
        }
    }

    public static void applyChoice(int index) {
        // Choice 0 stops flying or dismounts; choice 1 toggles the mount; choice 2 enters the
        // battle stance.
        if (index == 0) {
            // 停止
            if (GameData.party[0].flying) {
                GameData.party[0].stopFlying();
            } else {
                GameData.party[0].mounted = false;
                GameData.party[0].stop();
            }
        } else if (index == 1) {
            if (!GameData.party[0].mounted) {
                // 骑上
                GameData.party[0].action = 5;
                GameData.party[0].sprite.setAnimation(GameData.mountSprite, 1);
                if (GameData.party[0].direction == 0) {
                    GameData.party[0].sprite.setFrame(0);
                    GameData.party[0].sprite.setDelay(0);
                }
                GameData.party[0].mounted = true;
                if (GameData.party[0].flying) {
                    // 结束飞行
                    MainCanvas.instance.game.flight.land(GameData.party[0]);
                    GameData.party[0].flying = false;
                    GameData.party[0].autoAttack = false;
                }
            } else {
                // 下来
                GameData.party[0].action = 4;
                GameData.party[0].sprite.setAnimation(GameData.walkSprites[GameData.party[0].roleId - 1], 1);
                // On dismount the other members move to the leader's spot and show again.
                for (int i = 0; i < GameData.party.length; i++) {
                    if (i != 0) {
                        GameData.party[i]
                                .moveTo(GameData.party[0].x, GameData.party[0].y);
                        GameData.party[i].visible = true;
                    }
                }
                GameData.party[0].mounted = false;
            }
        } else if (index == 2) {
            // 战斗
            GameData.party[0].action = 2;
            GameData.party[0].sprite.setAnimation(GameData.battleSprite, 1);
            if (GameData.party[0].direction == 0) {
                GameData.party[0].sprite.setFrame(0);
                GameData.party[0].sprite.setDelay(0);
            }
            GameData.party[0].mounted = true;
        }
        // Every choice ends with the leader shown and input on again.
        GameData.party[0].visible = true;
        MainCanvas.instance.game.inputEnabled = true;
    }
}
