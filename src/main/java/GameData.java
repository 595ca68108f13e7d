import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The state of the game being played (party, pets, bag, tasks, story progress) with the tables
 * it is built from, and saving it to the phone's record store.
 *
 * Tables (UTF-8, TAB separated, rows between the two markers):
 *   /bin/actor.bin  "actor".."actorend": model id, name, role id, rank, sprite path, level,
 *                   base attributes (stats 16-20, "a,b,c,d,e"), skills ("id,level|id,level"),
 *                   worn equip ids of the six slots ("a,b,c,d,e,f", 0 = none).
 *                   The row of model 0 serves models without a row of their own.
 *   /bin/item.bin   "item".."itemend": id (= row + 1), name, type (1 tab 0; 2, 5, 6 tab 1;
 *                   3, 4 tab 2), icon name, price, gem effect ("code,amount" or empty), description.
 *   /bin/equip.bin  "equip".."equipend": see Equip; ids = row + 1.
 *   /bin/petdata.bin "petdata".."end": name, HP, four element digits ('a' = 10), MP, star 1,
 *                   attack, star 2, defense, star 3, agility, star 4, skill ids ("a,b"), star 5,
 *                   five empty cells, gene ids ("a,b"), synthesis materials ("item,count|...").
 *   /bin/gene.bin   "gene".."geneend": id, name, icon name, description. Gene ids are the ids
 *                   of the gem items, so a socketed gem shows as item and as gene.
 *   /bin/task.bin   "task".."taskend": id, type, name, value, icon name, detail, reward.
 *   /bin/level.bin  "levelbonus".."levelbonusend": one "tag,value" per line (tag 5 = experience
 *                   given to the lead and the pets in the team at a level reward).
 */
public final class GameData {

    /** Pet species: the handbook's ids run from 1 to this. */
    private static final int PET_SPECIES = 140;

    // ---------------------------------------------------------------- party

    /** The party; team[0] leads. */
    public static Actor[] team;

    /** Model id of the main character, the owner of the pets that count. */
    public static short mainCharacterId;

    /** Points the lead may still allocate. */
    public static int statPoints;

    /** "tag,value" entries of /bin/level.bin. */
    public static String[] levelBonuses;

    /** Attribute backups by model id (backupTeam, registerActor, processFail). */
    private static Actor[] actorBackups;

    /**
     * Rows of actor.bin, read on the first createActor and kept.
     */
    private static String[][] actorTable;

    // ---------------------------------------------------------------- pets

    public static GemData[] pets;

    /** Handbook flags by pet id: unlocked[id - 1] != 0 once the species was owned. */
    public static byte[] unlocked = new byte[PET_SPECIES];

    /** Species ids ever owned. */
    public static short[] ownedPets;

    /** "New" marks of the handbook, by pet id - 1; cleared when the entry is opened. */
    public static boolean[] newPetMarks = new boolean[PET_SPECIES];

    /**
     * Saved and restored with the game. newGame sets it to 0, and addPet does not change it.
     */
    public static int unlockCount;

    /** Stat backups of the pets, matched by dbId. */
    private static GemData[] petBackups;

    /**
     * Rows of petdata.bin by species id - 1, read on the first petRow.
     */
    private static String[][] petTable;

    // ---------------------------------------------------------------- items

    /** The bag: rows {item id, count}. */
    public static short[][] inventory;

    /**
     * Rows of item.bin. The item arrays below are by row, not by id.
     */
    public static String[][] itemTable;

    public static String[] itemNames;

    public static Image[] itemIcons;

    public static String[] itemDescriptions;

    public static byte[] itemTypes;

    public static short[] itemPrices;

    /** Gem items: "code,amount" (1 attack, 2 defense, 3 HP, 4 agility, 5 energy, 6 level); else "". */
    public static String[] gemEffects;

    public static int money;

    // ---------------------------------------------------------------- equipment

    public static String[][] equipTable;

    /** The equipment bag by slot (0 weapon .. 5 ring): the ids and the pieces, in step. */
    public static short[][] equipBagIds = new short[6][];

    /**
     * In step with equipBagIds, index for index, and null for an empty slot.
     */
    public static Equip[][] equipBag = new Equip[6][];

    // ---------------------------------------------------------------- genes

    public static String[] geneNames;

    public static String[] geneDescriptions;

    public static Image[] geneIcons;

    /**
     * Filled by loadGenes; geneIndexOf needs it.
     */
    private static short[] geneIds;

    // ---------------------------------------------------------------- tasks

    /** Tasks being done (completed ones stay until removed). */
    public static ShopEntry[] tasks;

    /** Ids of the tasks taken and not removed. */
    public static short[] acceptedTasks;

    /** Ids of the tasks done and removed. */
    public static short[] doneTaskIds;

    /**
     * Rows of task.bin, read on the first findTask.
     */
    private static String[][] taskTable;

    // ---------------------------------------------------------------- events and story

    /** Ids of the events that have run (removed) and are not restored. */
    public static int[] removedEvents;

    /** Story stage (chapter). */
    public static byte stage;

    public static short sceneId;

    /** Text of /bin/sceneChange.bin, read once. */
    public static String sceneChangeData;

    /** Random scenes: the jump points "x,y" and the run through them. */
    public static String[] jumpPoints;

    public static short jumpMode;

    public static short randomSceneIndex;

    public static short randomSceneCount;

    /** Scene ids before and after the random scenes. */
    public static String[] endScenes;

    public static boolean inRandomScenes;

    /** Copy battles: rows {enemy id, level (-1 = the lead's level + 5)} and their place {x, y}. */
    public static short[][] copyBattleTriggers;

    public static short[] copyBattlePos;

    public static short resurrectScene;

    public static byte resurrectPoint;

    public static short[] openedChests;

    public static int[] openedMaps;

    /** Where the party goes after the level reward: {x, y} in scene startMap[0]. */
    public static short[] startPoint;

    public static String[] startMap;

    /** 0 and 1 do not allow the transform. */
    public static byte areaType;

    /**
     * Not saved: newGame clears it and load leaves it as it is.
     */
    public static String frontPointName;

    public static Record[] randomResults;

    public static boolean gameCleared;

    // ---------------------------------------------------------------- sprites and settings

    public static String mountSprite = "/av/mount.av";

    public static String battleSprite = "/av/battle.av";

    /** Walking sprites by role id - 1. */
    public static String[] walkSprites = {"/ft/chr1.av", "/ft/chr2.av", "/ft/chr3.av"};

    /** [0] the lead's own sprite, put back on landing. */
    public static String[] avatarAnims;

    /**
     * Not saved: newGame and load clear it.
     */
    public static String flightAnim;

    /** 0 to 100. */
    public static int volume = 50;

    // ---------------------------------------------------------------- save slots (loadSlotInfo)

    public static boolean saveInfoLoaded;

    /** 1 when the slot holds a game. */
    public static byte[] slotUsed;

    /**
     * The lead's name when the slot was saved.
     */
    public static String[] slotLabels;

    /** 1-based portrait frame. */
    public static byte[] slotIcons;

    /**
     * The lead's level (stats[0]) when the slot was saved.
     */
    public static short[] slotLevels;

    public static short[] slotYears;

    /**
     * 1 to 12.
     */
    public static byte[] slotMonths;

    public static byte[] slotDays;

    public static byte[] slotHours;

    public static byte[] slotMinutes;

    /**
     * Only static members; no instances.
     */
    private GameData() {
    }

    // ================================================================ new game

    /** Starts a new game: the lead (model 1), a companion, a pet, some items and a task. */
    public static void newGame() {
        // Level bonuses are not saved, so both newGame and load read them.
        loadLevelBonuses();
        // Set before addPet, which gives pets with owner -1 to mainCharacterId.
        mainCharacterId = 1;
        // Party and backups are cleared so joinTeam and backupTeam start empty and nothing of the
        // last game carries over.
        team = null;
        actorBackups = null;
        Actor lead = createActor(1);
        joinTeam(lead);
        joinTeam(createActor(2));
        statPoints = 0;

        pets = null;
        petBackups = null;
        // The handbook is reset before addPet marks species 1.
        unlocked = new byte[PET_SPECIES];
        ownedPets = null;
        newPetMarks = new boolean[PET_SPECIES];
        unlockCount = 0;
        addPet(1, -1);
        // addPet appends to an emptied list, so the first pet is pets[0].
        pets[0].inTeam = true;

        inventory = null;
        addItem(1, 5);
        addItem(3, 3);
        addItem(6, 2);
        addItem(13, 1);
        addItem(19, 1);
        addItem(20, 1);
        money = 500;

        // Reset before addEquip so the two pieces go into empty slots, each by its table slot.
        equipBagIds = new short[6][];
        equipBag = new Equip[6][];
        addEquip(2, -1);
        addEquip(16, -1);

        tasks = null;
        acceptedTasks = null;
        doneTaskIds = null;
        addTask((short) 1);

        removedEvents = null;
        stage = 1;
        sceneId = 1;
        jumpPoints = null;
        jumpMode = 0;
        randomSceneIndex = 0;
        randomSceneCount = 0;
        endScenes = null;
        inRandomScenes = false;
        copyBattleTriggers = null;
        copyBattlePos = null;
        resurrectScene = 1;
        resurrectPoint = 0;
        openedChests = null;
        openedMaps = null;
        startMap = new String[]{"1"};
        startPoint = new short[]{120, 160};
        areaType = 0;
        frontPointName = null;
        randomResults = null;
        gameCleared = false;
        // The lead's own sprite, put back on landing.
        avatarAnims = new String[]{lead.spritePath};
        flightAnim = null;
    }

    private static void loadLevelBonuses() {
        // The separator is a tab, so each line is one cell. Only column 0, the "tag,value" text,
        // is kept, and no rows leaves null.
        String[][] rows = DrawUtil.parseTable(DrawUtil.readText("/bin/level.bin"), "levelbonus", "levelbonusend", null, "\t");
        levelBonuses = null;
        for (int i = 0; rows != null && i < rows.length; i++) {
            levelBonuses = DrawUtil.append(levelBonuses, rows[i][0]);
        }
    }

    // ================================================================ party

    /** A new actor of the model, from its row of /bin/actor.bin (row 0 for unlisted models). */
    public static Actor createActor(int modelId) {
        if (actorTable == null) {
            actorTable = DrawUtil.parseTable(DrawUtil.readText("/bin/actor.bin"), "actor", "actorend", null, "\t");
        }
        // Model 0's row is the fallback: a model id without a row of its own takes that row's
        // name, sprite and attributes.
        String[] row = actorTable[0];
        for (int i = 0; i < actorTable.length; i++) {
            if (DrawUtil.parseInt(actorTable[i][0]) == modelId) {
                row = actorTable[i];
                break;
            }
        }
        Actor a = new Actor();
        a.modelId = (short) modelId;
        a.kind = 1;
        a.name = row[1];
        a.roleId = DrawUtil.parseShort(row[2]);
        a.rank = DrawUtil.parseByte(row[3]);
        a.spritePath = row[4];
        a.stats[0] = DrawUtil.parseByte(row[5]);
        // stats[2] starts at 100 times the level: level 5 gives 500.
        a.stats[2] = (short) (100 * a.stats[0]);
        // Exactly five values go into the base attributes 16 to 20, so the cell must hold at least
        // five numbers.
        System.arraycopy(DrawUtil.splitShorts(row[6], ","), 0, a.stats, 16, 5);
        // An empty skills cell means no skills. Otherwise each "id,level" pair goes through
        // addSkill, so a skill listed twice takes the later level.
        String[] skills = row[7].length() > 0 ? DrawUtil.split(row[7], "|") : null;
        for (int i = 0; skills != null && i < skills.length; i++) {
            short[] s = DrawUtil.splitShorts(skills[i], ",");
            addSkill(a, s[0], s[1]);
        }
        // The worn cell needs six ids for slots 0 to 5, and 0 leaves a slot empty.
        short[] worn = DrawUtil.splitShorts(row[8], ",");
        for (int k = 0; k < 6; k++) {
            if (worn[k] != 0) {
                a.equipment[k] = new Equip(worn[k]);
            }
        }
        a.followGap = 20;
        a.sprite.load(a.spritePath);
        updateAttributes(a);
        // Current HP and MP (3 and 5) start at the maxima (10 and 11) that updateAttributes has
        // just computed from base attributes and worn pieces, so a new actor begins full. This
        // must come after updateAttributes.
        a.stats[3] = a.stats[10];
        a.stats[5] = a.stats[11];
        return a;
    }

    /**
     * An actor taken from the scene gets back the attributes backed up for its model (a member
     * who left and comes back); a party member keeps its own.
     */
    public static void registerActor(Actor a) {
        // Compared by object, not by model id. The party's own object keeps its attributes, while
        // another object of the same model gets the backup.
        for (int i = 0; team != null && i < team.length; i++) {
            if (team[i] == a) {
                return;
            }
        }
        // With no backup for the model, the actor stays as created.
        Actor backup = findBackup(a.modelId);
        if (backup != null) {
            restore(a, backup);
        }
    }

    public static void joinTeam(Actor a) {
        // Compared by object, so a second Actor of the same model is still added.
        for (int i = 0; team != null && i < team.length; i++) {
            if (team[i] == a) {
                return;
            }
        }
        // The party grows at the end, so team[0] stays the lead.
        int n = team == null ? 0 : team.length;
        Actor[] t = new Actor[n + 1];
        if (n > 0) {
            System.arraycopy(team, 0, t, 0, n);
        }
        t[n] = a;
        team = t;
    }

    /** The member of the model leaves; its attributes are backed up for its return. */
    public static void leaveTeam(int modelId) {
        // team must not be null. When no member has the model, nothing changes.
        for (int i = 0; i < team.length; i++) {
            if (team[i].modelId == modelId) {
                // Backed up before removal so registerActor or processFail can bring the member
                // back as it was.
                backupTeam(new Actor[]{team[i]});
                Actor[] t = new Actor[team.length - 1];
                System.arraycopy(team, 0, t, 0, i);
                // Later members move down one place, so if the lead leaves, the next member
                // becomes team[0].
                System.arraycopy(team, i + 1, t, i, t.length - i);
                team = t;
                return;
            }
        }
    }

    /**
     * Recomputes the derived stats from the base attributes (16-20) and the six worn pieces:
     * max HP 10 = 10 x [16], max MP 11 = 5 x [17], attack 12 = 2 x [18], defense 13 = 2 x [19],
     * agility 14 = [20], each plus the pieces' totals; HP and MP are cut to their new maximum.
     * equipIds gets the worn ids.
     */
    public static void updateAttributes(Actor a) {
        int hp = 0;
        int mp = 0;
        int attack = 0;
        int defense = 0;
        int agility = 0;
        for (int k = 0; k < 6; k++) {
            Equip e = a.equipment[k];
            // Equip ids are their table rows, so equipIndex is the id.
            a.equipIds[k] = e == null ? 0 : e.equipIndex;
            if (e != null) {
                hp += e.getTotalHp();
                mp += e.getTotalEnergy();
                attack += e.getTotalAttack();
                defense += e.getTotalDefense();
                agility += e.getTotalAgility();
            }
        }
        short[] s = a.stats;
        // Example: base [16] of 12 and pieces giving 30 HP make max HP 10 x 12 + 30 = 150. The
        // sums are cast to short, so totals above 32767 wrap.
        s[10] = (short) (10 * s[16] + hp);
        s[11] = (short) (5 * s[17] + mp);
        s[12] = (short) (2 * s[18] + attack);
        s[13] = (short) (2 * s[19] + defense);
        s[14] = (short) (s[20] + agility);
        // This only lowers: HP or MP above the new maximum, for instance after a piece comes off,
        // is cut to it, and is never raised here.
        if (s[3] > s[10]) {
            s[3] = s[10];
        }
        if (s[5] > s[11]) {
            s[5] = s[11];
        }
    }

    /** Keeps a copy of the actors' stats, skills and worn pieces by model id. */
    public static void backupTeam(Actor[] actors) {
        // A model already backed up has its copy replaced in place, and a new model is added at
        // the end: one backup per model id.
        for (int i = 0; i < actors.length; i++) {
            Actor copy = new Actor();
            copy.modelId = actors[i].modelId;
            // restore copies the stat values and makes new Skill objects, but the worn Equip
            // objects are shared with the actor, not copied.
            restore(copy, actors[i]);
            int k = 0;
            while (actorBackups != null && k < actorBackups.length && actorBackups[k].modelId != copy.modelId) {
                k++;
            }
            if (actorBackups == null || k == actorBackups.length) {
                Actor[] grown = new Actor[k + 1];
                if (k > 0) {
                    System.arraycopy(actorBackups, 0, grown, 0, k);
                }
                actorBackups = grown;
            }
            actorBackups[k] = copy;
        }
    }

    /** Keeps a copy of the pets' stats by dbId. */
    public static void backupPets(GemData[] list) {
        for (int i = 0; list != null && i < list.length; i++) {
            GemData copy = new GemData();
            // Only dbId and stats are kept. Name, skills and gems are not part of a pet backup.
            copy.dbId = list[i].dbId;
            System.arraycopy(list[i].stats, 0, copy.stats, 0, copy.stats.length);
            int k = 0;
            // A pet already backed up has its copy replaced: one backup per dbId.
            while (petBackups != null && k < petBackups.length && petBackups[k].dbId != copy.dbId) {
                k++;
            }
            if (petBackups == null || k == petBackups.length) {
                GemData[] grown = new GemData[k + 1];
                if (k > 0) {
                    System.arraycopy(petBackups, 0, grown, 0, k);
                }
                petBackups = grown;
            }
            petBackups[k] = copy;
        }
    }

    /** A failed story step: the party and the pets go back to their last backup. */
    public static void processFail() {
        // team must not be null. Members without a backup keep their current state.
        for (int i = 0; i < team.length; i++) {
            Actor backup = findBackup(team[i].modelId);
            if (backup != null) {
                restore(team[i], backup);
            }
        }
        for (int i = 0; pets != null && i < pets.length; i++) {
            // Matched by dbId, so a pet added after the backup keeps its stats, and the backup of
            // a removed pet is ignored. Only stats are put back.
            for (int k = 0; petBackups != null && k < petBackups.length; k++) {
                if (petBackups[k].dbId == pets[i].dbId) {
                    System.arraycopy(petBackups[k].stats, 0, pets[i].stats, 0, pets[i].stats.length);
                }
            }
        }
    }

    private static Actor findBackup(int modelId) {
        for (int i = 0; actorBackups != null && i < actorBackups.length; i++) {
            if (actorBackups[i].modelId == modelId) {
                return actorBackups[i];
            }
        }
        return null;
    }

    /** Copies stats (the level among them), skills and worn pieces of source into target. */
    private static void restore(Actor target, Actor source) {
        // target.stats.length values are copied, so source must hold at least as many.
        System.arraycopy(source.stats, 0, target.stats, 0, target.stats.length);
        // Skills are rebuilt as new objects with id, level, exp and maxExp, so later practice on
        // the target does not change the source.
        target.skills = null;
        for (int i = 0; source.skills != null && i < source.skills.length; i++) {
            Skill s = newSkill(source.skills[i].id, source.skills[i].level);
            s.exp = source.skills[i].exp;
            s.maxExp = source.skills[i].maxExp;
            target.skills = appendSkill(target.skills, s);
        }
        // These copy references: target and source then hold the same Equip objects.
        System.arraycopy(source.equipment, 0, target.equipment, 0, 6);
        System.arraycopy(source.equipIds, 0, target.equipIds, 0, 6);
    }

    // ================================================================ pets

    /** A new pet of species id for the owner (-1 = the main character). */
    public static void addPet(int id, int ownerId) {
        String[] row = petRow(id);
        GemData p = new GemData();
        p.id = (short) id;
        for (int i = 0; pets != null && i < pets.length; i++) {
            // The dbId becomes one above the highest dbId among the current pets, unless that is
            // below its start value. Pets with dbIds 5 and 2, in either order, give 6.
            if (pets[i].dbId >= p.dbId) {
                p.dbId = (short) (pets[i].dbId + 1);
            }
        }
        // -1 takes mainCharacterId at the time of the call, so it must be set first.
        p.ownerId = ownerId == -1 ? mainCharacterId : (short) ownerId;
        p.name = row[0];
        // Columns 1 and 3 each fill two stats (1 and 2, 4 and 5). Stats 7, 9 and 11 take attack,
        // defense and agility from columns 5, 7 and 9.
        p.stats[0] = 1;
        p.stats[1] = p.stats[2] = DrawUtil.parseShort(row[1]);
        p.stats[4] = p.stats[5] = DrawUtil.parseShort(row[3]);
        p.stats[7] = DrawUtil.parseShort(row[5]);
        p.stats[9] = DrawUtil.parseShort(row[7]);
        p.stats[11] = DrawUtil.parseShort(row[9]);
        p.stats[14] = 100;
        for (int g = 0; g < 4; g++) {
            // One character per element, with 'a' for 10: "35a1" gives 3, 5, 10, 1. The cell needs
            // at least four characters.
            char c = row[2].charAt(g);
            p.rarity[g] = (byte) (c == 'a' ? 10 : c - '0');
        }
        // Skills of column 11 start at level 1, and an empty cell gives none.
        short[] skillIds = row[11].length() > 0 ? DrawUtil.splitShorts(row[11], ",") : null;
        for (int i = 0; skillIds != null && i < skillIds.length; i++) {
            p.skills = appendSkill(p.skills, newSkill(skillIds[i], 1));
        }
        int n = pets == null ? 0 : pets.length;
        GemData[] grown = new GemData[n + 1];
        if (n > 0) {
            System.arraycopy(pets, 0, grown, 0, n);
        }
        grown[n] = p;
        pets = grown;
        // The handbook: known, owned, and marked new.
        unlocked[id - 1] = 1;
        // ownedPets holds each species once, however many of it are owned.
        if (!DrawUtil.contains(ownedPets, id)) {
            ownedPets = DrawUtil.append(ownedPets, id);
        }
        newPetMarks[id - 1] = true;
    }

    /** Removes the pet with that dbId. */
    public static void removePet(int dbId) {
        // Only the first pet with the dbId is removed, and its entry in petBackups stays. No match
        // changes nothing.
        for (int i = 0; pets != null && i < pets.length; i++) {
            if (pets[i].dbId == dbId) {
                GemData[] t = new GemData[pets.length - 1];
                System.arraycopy(pets, 0, t, 0, i);
                System.arraycopy(pets, i + 1, t, i, t.length - i);
                pets = t;
                return;
            }
        }
    }

    /** Whether a pet of species id is owned. */
    public static boolean hasPet(int id) {
        // Matched on species id, not dbId.
        for (int i = 0; pets != null && i < pets.length; i++) {
            if (pets[i].id == id) {
                return true;
            }
        }
        return false;
    }

    static String[] petRow(int id) {
        if (petTable == null) {
            // This table's end marker is "end", not "petdataend".
            petTable = DrawUtil.parseTable(DrawUtil.readText("/bin/petdata.bin"), "petdata", "end", null, "\t");
        }
        // Rows are by position: species id n must be row n - 1 of petdata.bin.
        return petTable[id - 1];
    }

    // ================================================================ skills

    /** Gives the skill at that level (an actor that knows it gets the new level). */
    public static void addSkill(Actor a, int id, int level) {
        // A known skill gets the new level and maxExp 100 x level but keeps its exp. Level 3 gives
        // a maxExp of 300.
        for (int i = 0; a.skills != null && i < a.skills.length; i++) {
            if (a.skills[i].id == id) {
                a.skills[i].level = (byte) level;
                a.skills[i].maxExp = (short) (100 * level);
                return;
            }
        }
        a.skills = appendSkill(a.skills, newSkill(id, level));
    }

    public static void removeSkill(Actor a, short id) {
        // An actor without the skill is left unchanged, and only the first match is removed.
        for (int i = 0; a.skills != null && i < a.skills.length; i++) {
            if (a.skills[i].id == id) {
                Skill[] t = new Skill[a.skills.length - 1];
                System.arraycopy(a.skills, 0, t, 0, i);
                System.arraycopy(a.skills, i + 1, t, i, t.length - i);
                a.skills = t;
                return;
            }
        }
    }

    public static boolean hasSkill(Actor a, int id) {
        return hasSkill(a.skills, id);
    }

    public static boolean hasSkill(Skill[] skills, int id) {
        for (int i = 0; skills != null && i < skills.length; i++) {
            if (skills[i].id == id) {
                return true;
            }
        }
        return false;
    }

    /** Row of the skill id in the PetInfo tables, or -1. */
    public static int findPetIndex(int id) {
        PetInfo.loadTables();
        for (int i = 0; i < PetInfo.ids.length; i++) {
            if (PetInfo.ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /** A skill at that level with no practice; each level needs 100 more. */
    static Skill newSkill(int id, int level) {
        // exp is not set here. maxExp is 100 per level, so level 4 needs 400.
        Skill s = new Skill();
        s.id = (short) id;
        s.level = (byte) level;
        s.maxExp = (short) (100 * level);
        return s;
    }

    /**
     * Returns a new array one longer and leaves the given list unchanged. list may be null.
     */
    static Skill[] appendSkill(Skill[] list, Skill s) {
        int n = list == null ? 0 : list.length;
        Skill[] t = new Skill[n + 1];
        if (n > 0) {
            System.arraycopy(list, 0, t, 0, n);
        }
        t[n] = s;
        return t;
    }

    // ================================================================ items

    public static void addItem(int id, int count) {
        // Counts of one id share a row. The sum is narrowed to short with no cap.
        for (int i = 0; inventory != null && i < inventory.length; i++) {
            if (inventory[i][0] == id) {
                inventory[i][1] += count;
                return;
            }
        }
        // A new id goes at the end, so the bag keeps the order in which items were first added.
        inventory = DrawUtil.appendRow(inventory, new short[]{(short) id, (short) count});
    }

    /** Takes count of the item; a row that reaches 0 leaves the bag. */
    public static void removeItem(int id, int count) {
        for (int i = 0; inventory != null && i < inventory.length; i++) {
            if (inventory[i][0] == id) {
                inventory[i][1] -= count;
                // A row at 0 or below leaves the bag, so taking more than is held just removes the
                // row. An id not in the bag changes nothing.
                if (inventory[i][1] <= 0) {
                    short[][] t = new short[inventory.length - 1][];
                    System.arraycopy(inventory, 0, t, 0, i);
                    System.arraycopy(inventory, i + 1, t, i, t.length - i);
                    inventory = t;
                }
                return;
            }
        }
    }

    /** How many of the item the bag holds. */
    public static int getPropCount(int id) {
        for (int i = 0; inventory != null && i < inventory.length; i++) {
            if (inventory[i][0] == id) {
                // 0 for an id not in the bag.
                return inventory[i][1];
            }
        }
        return 0;
    }

    /** Row of the item id in the item tables, or -1. */
    public static int indexOfItem(int id) {
        loadItemTable();
        for (int i = 0; i < itemTable.length; i++) {
            // Matched on column 0, so the row order of item.bin does not matter here.
            if (DrawUtil.parseInt(itemTable[i][0]) == id) {
                return i;
            }
        }
        return -1;
    }

    /** The description of the item id (not of a row). */
    public static String itemDescription(int id) {
        refreshItems();
        // The arrays are by row, so the id goes through indexOfItem and must be in item.bin.
        return itemDescriptions[indexOfItem(id)];
    }

    /** Builds the item names, types, prices, gem effects and descriptions once. */
    public static void refreshItems() {
        // Built once: itemNames not being null means all five arrays are filled.
        if (itemNames != null) {
            return;
        }
        loadItemTable();
        int n = itemTable.length;
        itemNames = new String[n];
        itemTypes = new byte[n];
        itemPrices = new short[n];
        gemEffects = new String[n];
        itemDescriptions = new String[n];
        for (int i = 0; i < n; i++) {
            itemNames[i] = itemTable[i][1];
            itemTypes[i] = DrawUtil.parseByte(itemTable[i][2]);
            itemPrices[i] = DrawUtil.parseShort(itemTable[i][4]);
            // Column 3, the icon name, is used only by loadItemIcons.
            gemEffects[i] = itemTable[i][5];
            itemDescriptions[i] = itemTable[i][6];
        }
    }

    /**
     * The image half of the pair the menu calls before its item and material views: loads the
     * item icons once (null entries for missing files).
     */
    public static void loadItemIcons() {
        if (itemIcons != null) {
            return;
        }
        loadItemTable();
        itemIcons = new Image[itemTable.length];
        for (int i = 0; i < itemIcons.length; i++) {
            // Icons are by row, like the other item arrays.
            itemIcons[i] = ImageLoader.load("/icon/" + itemTable[i][3] + ".gf");
        }
    }

    private static void loadItemTable() {
        if (itemTable == null) {
            itemTable = DrawUtil.parseTable(DrawUtil.readText("/bin/item.bin"), "item", "itemend", null, "\t");
        }
    }

    // ================================================================ equipment

    /** A new piece of the equip id into the bag, in its table slot when slot is -1. */
    public static void addEquip(int id, int slot) {
        Equip e = new Equip(id);
        if (slot == -1) {
            // equipSlots is indexed by equipIndex - 1, since equip ids are their table row + 1.
            slot = Equip.equipSlots[e.equipIndex - 1];
        }
        int n = equipBag[slot] == null ? 0 : equipBag[slot].length;
        Equip[] grown = new Equip[n + 1];
        if (n > 0) {
            System.arraycopy(equipBag[slot], 0, grown, 0, n);
        }
        grown[n] = e;
        equipBag[slot] = grown;
        // The piece and its id are appended at the same index, which keeps equipBag and
        // equipBagIds in step.
        equipBagIds[slot] = DrawUtil.append(equipBagIds[slot], id);
    }

    /** Takes one piece of the id out of the bag, or else off a party member. */
    public static void removeEquip(int id) {
        for (int k = 0; k < 6; k++) {
            // The bag is searched slot 0 to 5 first. A worn piece is taken only when no bag piece
            // has the id.
            for (int i = 0; equipBagIds[k] != null && i < equipBagIds[k].length; i++) {
                if (equipBagIds[k][i] == id) {
                    Equip[] pieces = new Equip[equipBag[k].length - 1];
                    short[] ids = new short[pieces.length];
                    System.arraycopy(equipBag[k], 0, pieces, 0, i);
                    System.arraycopy(equipBag[k], i + 1, pieces, i, pieces.length - i);
                    System.arraycopy(equipBagIds[k], 0, ids, 0, i);
                    System.arraycopy(equipBagIds[k], i + 1, ids, i, ids.length - i);
                    // An emptied slot goes back to null, which the null checks elsewhere treat as
                    // empty.
                    equipBag[k] = pieces.length > 0 ? pieces : null;
                    equipBagIds[k] = ids.length > 0 ? ids : null;
                    return;
                }
            }
        }
        // team must not be null here.
        for (int j = 0; j < team.length; j++) {
            for (int k = 0; k < 6; k++) {
                if (team[j].equipment[k] != null && team[j].equipment[k].equipIndex == id) {
                    // Taking off a worn piece recomputes that member's derived stats, which may
                    // cut HP and MP.
                    team[j].equipment[k] = null;
                    updateAttributes(team[j]);
                    return;
                }
            }
        }
    }

    /** Whether a piece of the id is in the bag or worn by a party member. */
    public static boolean hasEquip(int id) {
        for (int k = 0; k < 6; k++) {
            if (DrawUtil.contains(equipBagIds[k], id)) {
                return true;
            }
        }
        // team must not be null here.
        for (int j = 0; j < team.length; j++) {
            for (int k = 0; k < 6; k++) {
                if (team[j].equipment[k] != null && team[j].equipment[k].equipIndex == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Row of the equip id in the Equip tables, or -1. */
    public static int findEquipIndex(int id) {
        Equip.loadTables();
        for (int i = 0; i < Equip.equipIds.length; i++) {
            if (Equip.equipIds[i] == id) {
                return i;
            }
        }
        return -1;
    }

    // ================================================================ genes

    public static void loadGenes() {
        // Reads gene.bin and loads every icon again on each call.
        String[][] rows = DrawUtil.parseTable(DrawUtil.readText("/bin/gene.bin"), "gene", "geneend", null, "\t");
        int n = rows.length;
        geneIds = new short[n];
        geneNames = new String[n];
        geneDescriptions = new String[n];
        geneIcons = new Image[n];
        for (int i = 0; i < n; i++) {
            geneIds[i] = DrawUtil.parseShort(rows[i][0]);
            geneNames[i] = rows[i][1];
            geneIcons[i] = ImageLoader.load("/icon/" + rows[i][2] + ".gf");
            geneDescriptions[i] = rows[i][3];
        }
    }

    /** Row of the gene id, or -1. */
    public static int geneIndexOf(int id) {
        // loadGenes must have run first; geneIds is null before that.
        for (int i = 0; i < geneIds.length; i++) {
            if (geneIds[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /** The same for a gene id as text (a cell of petdata column 18). */
    public static int geneIndexOf(String id) {
        // "12" finds gene 12.
        return geneIndexOf(DrawUtil.parseInt(id));
    }

    // ================================================================ tasks

    /** A new entry for the task id of that type (-1 = any type); null when there is none. */
    public static ShopEntry findTask(int id, int type) {
        // The table is cached, but each call still builds a new entry and loads its icon.
        if (taskTable == null) {
            taskTable = DrawUtil.parseTable(DrawUtil.readText("/bin/task.bin"), "task", "taskend", null, "\t");
        }
        for (int i = 0; i < taskTable.length; i++) {
            String[] row = taskTable[i];
            // The first row with the id, and with the type unless it is -1, wins.
            if (DrawUtil.parseInt(row[0]) == id && (type == -1 || DrawUtil.parseInt(row[1]) == type)) {
                ShopEntry e = new ShopEntry();
                e.id = (short) id;
                e.type = DrawUtil.parseByte(row[1]);
                e.name = row[2];
                e.value = DrawUtil.parseShort(row[3]);
                e.icon = ImageLoader.load("/icon/" + row[4] + ".gf");
                e.detail = row[5];
                e.reward = row[6];
                return e;
            }
        }
        return null;
    }

    /** Takes the task (once). */
    public static void addTask(short id) {
        if (DrawUtil.contains(acceptedTasks, id)) {
            return;
        }
        // acceptedTasks and tasks grow together, so the entries keep the order the tasks were
        // taken in.
        acceptedTasks = DrawUtil.append(acceptedTasks, id);
        ShopEntry e = findTask(id, -1);
        int n = tasks == null ? 0 : tasks.length;
        ShopEntry[] t = new ShopEntry[n + 1];
        if (n > 0) {
            System.arraycopy(tasks, 0, t, 0, n);
        }
        t[n] = e;
        tasks = t;
    }

    /** Drops the task; with done, its id joins the done tasks (doneTaskIds). */
    public static void removeTask(short id, boolean done) {
        for (int i = 0; tasks != null && i < tasks.length; i++) {
            if (tasks[i].id == id) {
                ShopEntry[] t = new ShopEntry[tasks.length - 1];
                System.arraycopy(tasks, 0, t, 0, i);
                System.arraycopy(tasks, i + 1, t, i, t.length - i);
                tasks = t;
                break;
            }
        }
        // Every copy of the id leaves acceptedTasks, and an empty result is null.
        short[] kept = null;
        for (int i = 0; acceptedTasks != null && i < acceptedTasks.length; i++) {
            if (acceptedTasks[i] != id) {
                kept = DrawUtil.append(kept, acceptedTasks[i]);
            }
        }
        acceptedTasks = kept;
        // doneTaskIds keeps each id once.
        if (done && !DrawUtil.contains(doneTaskIds, id)) {
            doneTaskIds = DrawUtil.append(doneTaskIds, id);
        }
    }

    /** The task prompt's confirm: takes the task shown. */
    public static void applyPrompt(short shownTaskId) {
        addTask(shownTaskId);
    }

    // ================================================================ events

    /** Marks the event as run; it no longer triggers and NewEvent sees it. */
    public static void removeEvent(int id) {
        // Each id is kept once.
        if (!DrawUtil.containsInt(removedEvents, id)) {
            removedEvents = DrawUtil.append(removedEvents, id);
        }
    }

    public static void restoreEvent(int id) {
        int[] kept = null;
        // An emptied list becomes null.
        for (int i = 0; removedEvents != null && i < removedEvents.length; i++) {
            if (removedEvents[i] != id) {
                kept = DrawUtil.append(kept, removedEvents[i]);
            }
        }
        removedEvents = kept;
    }

    public static boolean isEventRemoved(int id) {
        return DrawUtil.containsInt(removedEvents, id);
    }

    // ================================================================ saving

    /*
     * Record stores (one record each, id 1), written with DataOutputStream:
     *   "game<slot>"  the game (writeGame),
     *   "slot<slot>"  the slot header: used byte, label UTF, icon byte, level short,
     *                 year short, month, day, hour, minute bytes.
     */

    /** Writes the game to its slot. */
    public static void saveProgress(byte slot) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole game is serialized in memory before the store is touched. If writeGame
            // throws, store is never called and the saved record stays as it was.
            writeGame(new DataOutputStream(bytes));
            store("game" + slot, bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Writes the slot header (the lead's name, role, level and the time), then re-reads all headers. */
    public static void saveSlot(byte slot) {
        try {
            Calendar c = Calendar.getInstance();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(1);
            out.writeUTF(team[0].name);
            // The lead's role id is stored as the slot icon, the 1-based portrait frame.
            out.writeByte(team[0].roleId);
            // stats[0] is the lead's level.
            out.writeShort(team[0].stats[0]);
            out.writeShort(c.get(Calendar.YEAR));
            // Calendar.MONTH counts from 0, so it is stored 1-based: March is saved as 3.
            out.writeByte(c.get(Calendar.MONTH) + 1);
            out.writeByte(c.get(Calendar.DAY_OF_MONTH));
            out.writeByte(c.get(Calendar.HOUR_OF_DAY));
            out.writeByte(c.get(Calendar.MINUTE));
            store("slot" + slot, bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // All headers are read again, even after a failed write, so the slot fields match the
        // stores.
        loadSlotInfo();
    }

    /** Reads the headers of every slot into the slot fields. */
    public static void loadSlotInfo() {
        // Slots run from 0 to saveSlotCount - 1, matching the "slot<n>" and "game<n>" store names.
        int n = Config.saveSlotCount;
        slotUsed = new byte[n];
        slotLabels = new String[n];
        slotIcons = new byte[n];
        slotLevels = new short[n];
        slotYears = new short[n];
        slotMonths = new byte[n];
        slotDays = new byte[n];
        slotHours = new byte[n];
        slotMinutes = new byte[n];
        for (int i = 0; i < n; i++) {
            byte[] data = fetch("slot" + i);
            // A slot without a header store keeps zeros and a null label, and slotUsed 0 marks it
            // empty.
            if (data == null) {
                continue;
            }
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                slotUsed[i] = in.readByte();
                slotLabels[i] = in.readUTF();
                slotIcons[i] = in.readByte();
                slotLevels[i] = in.readShort();
                slotYears[i] = in.readShort();
                slotMonths[i] = in.readByte();
                slotDays[i] = in.readByte();
                slotHours[i] = in.readByte();
                slotMinutes[i] = in.readByte();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Set even when some header failed to parse.
        saveInfoLoaded = true;
    }

    /** Loads the game of the slot; false when the slot holds none. */
    public static boolean load(byte slot) {
        byte[] data = fetch("game" + slot);
        if (data == null) {
            return false;
        }
        try {
            readGame(new DataInputStream(new ByteArrayInputStream(data)));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Level bonuses, avatarAnims and flightAnim are not in the record, so they are rebuilt
        // here. readGame has already replaced team, so team[0] is the loaded lead.
        loadLevelBonuses();
        avatarAnims = new String[]{team[0].spritePath};
        flightAnim = null;
        return true;
    }

    private static void store(String name, byte[] data) {
        try {
            // true creates the store on the first save of the slot.
            RecordStore rs = RecordStore.openRecordStore(name, true);
            // A new store gets its record through addRecord, which gives id 1 to the first record
            // of a store. Later saves overwrite that record with setRecord(1, ...).
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /** The record of the store, or null when there is none. */
    private static byte[] fetch(String name) {
        try {
            // false: a store never saved throws RecordStoreNotFoundException, which becomes null
            // below instead of creating an empty store.
            RecordStore rs = RecordStore.openRecordStore(name, false);
            // A store that exists but holds no record also reads as null.
            byte[] data = rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
            rs.closeRecordStore();
            return data;
        } catch (RecordStoreNotFoundException e) {
            return null;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
     * The game record, in this order:
     *   mainCharacterId short, stage byte, sceneId short, money int, statPoints int, volume int,
     *   gameCleared boolean, unlockCount int;
     *   team, actor backups (actor lists); pets, pet backups (pet lists);
     *   unlocked bytes, newPetMarks booleans, ownedPets shorts; inventory (short table);
     *   the equipment bag: per slot a count and the pieces;
     *   tasks: count, then id short and completed boolean each; acceptedTasks, doneTaskIds shorts;
     *   removedEvents ints, openedChests shorts, openedMaps ints;
     *   resurrectScene short, resurrectPoint byte, areaType byte, startPoint shorts, startMap strings;
     *   jumpPoints strings, jumpMode, randomSceneIndex, randomSceneCount shorts, endScenes strings,
     *   inRandomScenes boolean, copyBattleTriggers (short table), copyBattlePos shorts;
     *   randomResults: count, then id byte and values shorts each.
     * Arrays are a length (-1 = null) and their elements; a string is a "present" boolean and UTF.
     */

    private static void writeGame(DataOutputStream out) throws IOException {
        // The order here is the record layout, and readGame mirrors it step for step.
        out.writeShort(mainCharacterId);
        out.writeByte(stage);
        out.writeShort(sceneId);
        out.writeInt(money);
        out.writeInt(statPoints);
        out.writeInt(volume);
        out.writeBoolean(gameCleared);
        out.writeInt(unlockCount);
        writeActors(out, team);
        writeActors(out, actorBackups);
        writePets(out, pets);
        writePets(out, petBackups);
        writeBytes(out, unlocked);
        // The marks carry their own length and are read back at that length, not at PET_SPECIES.
        out.writeShort(newPetMarks.length);
        for (int i = 0; i < newPetMarks.length; i++) {
            out.writeBoolean(newPetMarks[i]);
        }
        writeShorts(out, ownedPets);
        writeShortTable(out, inventory);
        // Only the pieces are written, with a count of 0 for an empty slot. equipBagIds is derived
        // from them when reading.
        for (int k = 0; k < 6; k++) {
            int n = equipBag[k] == null ? 0 : equipBag[k].length;
            out.writeShort(n);
            for (int i = 0; i < n; i++) {
                writeEquip(out, equipBag[k][i]);
            }
        }
        out.writeShort(tasks == null ? 0 : tasks.length);
        for (int i = 0; tasks != null && i < tasks.length; i++) {
            out.writeShort(tasks[i].id);
            out.writeBoolean(tasks[i].completed);
        }
        writeShorts(out, acceptedTasks);
        writeShorts(out, doneTaskIds);
        writeInts(out, removedEvents);
        writeShorts(out, openedChests);
        writeInts(out, openedMaps);
        out.writeShort(resurrectScene);
        out.writeByte(resurrectPoint);
        out.writeByte(areaType);
        writeShorts(out, startPoint);
        writeStrings(out, startMap);
        writeStrings(out, jumpPoints);
        out.writeShort(jumpMode);
        out.writeShort(randomSceneIndex);
        out.writeShort(randomSceneCount);
        writeStrings(out, endScenes);
        out.writeBoolean(inRandomScenes);
        writeShortTable(out, copyBattleTriggers);
        writeShorts(out, copyBattlePos);
        // null is written as a count of 0 and read back as null.
        out.writeShort(randomResults == null ? 0 : randomResults.length);
        for (int i = 0; randomResults != null && i < randomResults.length; i++) {
            out.writeByte(randomResults[i].id);
            writeShorts(out, randomResults[i].values);
        }
    }

    /**
     * Reads the fields in exactly the order writeGame writes them. A field added, dropped or moved
     * on one side must change on the other too, or every later field is read from the wrong bytes,
     * and records written before such a change no longer read back.
     */
    private static void readGame(DataInputStream in) throws IOException {
        mainCharacterId = in.readShort();
        stage = in.readByte();
        sceneId = in.readShort();
        money = in.readInt();
        statPoints = in.readInt();
        volume = in.readInt();
        gameCleared = in.readBoolean();
        unlockCount = in.readInt();
        team = readActors(in);
        actorBackups = readActors(in);
        pets = readPets(in);
        petBackups = readPets(in);
        unlocked = readBytes(in);
        newPetMarks = new boolean[in.readShort()];
        for (int i = 0; i < newPetMarks.length; i++) {
            newPetMarks[i] = in.readBoolean();
        }
        ownedPets = readShorts(in);
        inventory = readShortTable(in);
        // Both bag arrays are replaced before filling. A slot with a count of 0 stays null, as
        // removeEquip leaves an emptied slot.
        equipBag = new Equip[6][];
        equipBagIds = new short[6][];
        for (int k = 0; k < 6; k++) {
            int n = in.readShort();
            for (int i = 0; i < n; i++) {
                Equip e = readEquip(in);
                Equip[] grown = new Equip[i + 1];
                if (i > 0) {
                    System.arraycopy(equipBag[k], 0, grown, 0, i);
                }
                grown[i] = e;
                equipBag[k] = grown;
                // The bag ids are not stored. They are rebuilt from each piece's equipIndex, which
                // keeps equipBagIds in step with equipBag, index for index.
                equipBagIds[k] = DrawUtil.append(equipBagIds[k], e.equipIndex);
            }
        }
        int n = in.readShort();
        // A count of 0 reads back as null.
        tasks = n > 0 ? new ShopEntry[n] : null;
        for (int i = 0; i < n; i++) {
            // Only the id and the completed flag are stored. The rest of each entry is rebuilt
            // from task.bin, so its name, value, icon, detail and reward follow the current table.
            tasks[i] = findTask(in.readShort(), -1);
            tasks[i].completed = in.readBoolean();
        }
        acceptedTasks = readShorts(in);
        doneTaskIds = readShorts(in);
        removedEvents = readInts(in);
        openedChests = readShorts(in);
        openedMaps = readInts(in);
        resurrectScene = in.readShort();
        resurrectPoint = in.readByte();
        areaType = in.readByte();
        startPoint = readShorts(in);
        startMap = readStrings(in);
        jumpPoints = readStrings(in);
        jumpMode = in.readShort();
        randomSceneIndex = in.readShort();
        randomSceneCount = in.readShort();
        endScenes = readStrings(in);
        inRandomScenes = in.readBoolean();
        copyBattleTriggers = readShortTable(in);
        copyBattlePos = readShorts(in);
        n = in.readShort();
        randomResults = n > 0 ? new Record[n] : null;
        for (int i = 0; i < n; i++) {
            randomResults[i] = new Record();
            randomResults[i].id = in.readByte();
            randomResults[i].values = readShorts(in);
        }
    }

    /*
     * An actor: modelId short, kind, roleId short, rank byte, name, spritePath strings,
     * stats, equipIds shorts, rarity bytes, skills, the six worn pieces, x, y shorts,
     * direction byte, followGap short, visible boolean.
     */

    private static void writeActors(DataOutputStream out, Actor[] list) throws IOException {
        // Arrays, actors, pets and skills use a short length with -1 for null. An empty array
        // comes back empty and null comes back null, and lengths above 32767 do not fit.
        out.writeShort(list == null ? -1 : list.length);
        for (int i = 0; list != null && i < list.length; i++) {
            Actor a = list[i];
            out.writeShort(a.modelId);
            out.writeByte(a.kind);
            out.writeShort(a.roleId);
            out.writeByte(a.rank);
            writeString(out, a.name);
            writeString(out, a.spritePath);
            writeShorts(out, a.stats);
            writeShorts(out, a.equipIds);
            writeBytes(out, a.rarity);
            writeSkills(out, a.skills);
            for (int k = 0; k < 6; k++) {
                writeEquip(out, a.equipment[k]);
            }
            out.writeShort(a.x);
            out.writeShort(a.y);
            out.writeByte(a.direction);
            out.writeShort(a.followGap);
            out.writeBoolean(a.visible);
        }
    }

    private static Actor[] readActors(DataInputStream in) throws IOException {
        int n = in.readShort();
        if (n < 0) {
            return null;
        }
        Actor[] list = new Actor[n];
        for (int i = 0; i < n; i++) {
            Actor a = new Actor();
            a.modelId = in.readShort();
            a.kind = in.readByte();
            a.roleId = in.readShort();
            a.rank = in.readByte();
            a.name = readString(in);
            a.spritePath = readString(in);
            // stats and equipIds replace the new Actor's arrays with the saved ones, at their
            // saved length.
            a.stats = readShorts(in);
            a.equipIds = readShorts(in);
            a.rarity = readBytes(in);
            a.skills = readSkills(in);
            for (int k = 0; k < 6; k++) {
                // Pieces come back as new objects. A piece that was both worn and held in a backup
                // (restore shares them) becomes two separate objects after loading.
                a.equipment[k] = readEquip(in);
            }
            a.x = in.readShort();
            a.y = in.readShort();
            a.direction = in.readByte();
            a.followGap = in.readShort();
            a.visible = in.readBoolean();
            // The sprite is not in the record and is reloaded from spritePath.
            if (a.spritePath != null) {
                a.sprite.load(a.spritePath);
            }
            list[i] = a;
        }
        return list;
    }

    /*
     * A pet: id, dbId, ownerId shorts, inTeam boolean, name string, stats shorts, skills,
     * gemSlots (short table), rarity bytes.
     */

    private static void writePets(DataOutputStream out, GemData[] list) throws IOException {
        out.writeShort(list == null ? -1 : list.length);
        for (int i = 0; list != null && i < list.length; i++) {
            GemData p = list[i];
            out.writeShort(p.id);
            out.writeShort(p.dbId);
            out.writeShort(p.ownerId);
            out.writeBoolean(p.inTeam);
            writeString(out, p.name);
            writeShorts(out, p.stats);
            writeSkills(out, p.skills);
            writeShortTable(out, p.gemSlots);
            writeBytes(out, p.rarity);
        }
    }

    private static GemData[] readPets(DataInputStream in) throws IOException {
        int n = in.readShort();
        if (n < 0) {
            return null;
        }
        GemData[] list = new GemData[n];
        for (int i = 0; i < n; i++) {
            GemData p = new GemData();
            p.id = in.readShort();
            p.dbId = in.readShort();
            p.ownerId = in.readShort();
            p.inTeam = in.readBoolean();
            p.name = readString(in);
            p.stats = readShorts(in);
            p.skills = readSkills(in);
            p.gemSlots = readShortTable(in);
            p.rarity = readBytes(in);
            list[i] = p;
        }
        return list;
    }

    /** Skills: count (-1 = null), then id short, level byte, exp, maxExp shorts each. */
    private static void writeSkills(DataOutputStream out, Skill[] list) throws IOException {
        out.writeShort(list == null ? -1 : list.length);
        for (int i = 0; list != null && i < list.length; i++) {
            out.writeShort(list[i].id);
            out.writeByte(list[i].level);
            out.writeShort(list[i].exp);
            out.writeShort(list[i].maxExp);
        }
    }

    private static Skill[] readSkills(DataInputStream in) throws IOException {
        int n = in.readShort();
        if (n < 0) {
            return null;
        }
        Skill[] list = new Skill[n];
        for (int i = 0; i < n; i++) {
            list[i] = new Skill();
            list[i].id = in.readShort();
            list[i].level = in.readByte();
            list[i].exp = in.readShort();
            list[i].maxExp = in.readShort();
        }
        return list;
    }

    /**
     * A piece: a "present" boolean, then equipIndex short, usedSockets byte, baseHp, baseEnergy,
     * baseAttack, baseDefense, baseAgility, baseCrit, bonusHp, bonusEnergy, bonusAttack,
     * bonusDefense, bonusAgility, socketCount, bonusCrit shorts, equipStage byte.
     */
    private static void writeEquip(DataOutputStream out, Equip e) throws IOException {
        // The presence flag comes first, so an empty slot costs one byte.
        out.writeBoolean(e != null);
        if (e == null) {
            return;
        }
        out.writeShort(e.equipIndex);
        out.writeByte(e.usedSockets);
        out.writeShort(e.baseHp);
        out.writeShort(e.baseEnergy);
        out.writeShort(e.baseAttack);
        out.writeShort(e.baseDefense);
        out.writeShort(e.baseAgility);
        out.writeShort(e.baseCrit);
        out.writeShort(e.bonusHp);
        out.writeShort(e.bonusEnergy);
        out.writeShort(e.bonusAttack);
        out.writeShort(e.bonusDefense);
        out.writeShort(e.bonusAgility);
        out.writeShort(e.socketCount);
        out.writeShort(e.bonusCrit);
        out.writeByte(e.equipStage);
    }

    private static Equip readEquip(DataInputStream in) throws IOException {
        if (!in.readBoolean()) {
            return null;
        }
        // Every field is read back from the record, in the same order as writeEquip.
        Equip e = new Equip();
        e.equipIndex = in.readShort();
        e.usedSockets = in.readByte();
        e.baseHp = in.readShort();
        e.baseEnergy = in.readShort();
        e.baseAttack = in.readShort();
        e.baseDefense = in.readShort();
        e.baseAgility = in.readShort();
        e.baseCrit = in.readShort();
        e.bonusHp = in.readShort();
        e.bonusEnergy = in.readShort();
        e.bonusAttack = in.readShort();
        e.bonusDefense = in.readShort();
        e.bonusAgility = in.readShort();
        e.socketCount = in.readShort();
        e.bonusCrit = in.readShort();
        e.equipStage = in.readByte();
        return e;
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        // A null string is a false flag. writeUTF takes at most 65535 bytes of its encoding.
        out.writeBoolean(s != null);
        if (s != null) {
            out.writeUTF(s);
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }

    private static void writeStrings(DataOutputStream out, String[] a) throws IOException {
        out.writeShort(a == null ? -1 : a.length);
        for (int i = 0; a != null && i < a.length; i++) {
            writeString(out, a[i]);
        }
    }

    private static String[] readStrings(DataInputStream in) throws IOException {
        int n = in.readShort();
        if (n < 0) {
            return null;
        }
        String[] a = new String[n];
        for (int i = 0; i < n; i++) {
            a[i] = readString(in);
        }
        return a;
    }

    private static void writeBytes(DataOutputStream out, byte[] a) throws IOException {
        out.writeShort(a == null ? -1 : a.length);
        for (int i = 0; a != null && i < a.length; i++) {
            out.writeByte(a[i]);
        }
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        int n = in.readShort();
        if (n < 0) {
            return null;
        }
        byte[] a = new byte[n];
        // readFully fails with EOFException when the record ends early.
        in.readFully(a);
        return a;
    }

    private static void writeShorts(DataOutputStream out, short[] a) throws IOException {
        out.writeShort(a == null ? -1 : a.length);
        for (int i = 0; a != null && i < a.length; i++) {
            out.writeShort(a[i]);
        }
    }

    private static short[] readShorts(DataInputStream in) throws IOException {
        int n = in.readShort();
        if (n < 0) {
            return null;
        }
        short[] a = new short[n];
        for (int i = 0; i < n; i++) {
            a[i] = in.readShort();
        }
        return a;
    }

    private static void writeInts(DataOutputStream out, int[] a) throws IOException {
        out.writeShort(a == null ? -1 : a.length);
        for (int i = 0; a != null && i < a.length; i++) {
            out.writeInt(a[i]);
        }
    }

    private static int[] readInts(DataInputStream in) throws IOException {
        int n = in.readShort();
        if (n < 0) {
            return null;
        }
        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            a[i] = in.readInt();
        }
        return a;
    }

    private static void writeShortTable(DataOutputStream out, short[][] t) throws IOException {
        out.writeShort(t == null ? -1 : t.length);
        for (int i = 0; t != null && i < t.length; i++) {
            writeShorts(out, t[i]);
        }
    }

    private static short[][] readShortTable(DataInputStream in) throws IOException {
        int n = in.readShort();
        if (n < 0) {
            return null;
        }
        short[][] t = new short[n][];
        for (int i = 0; i < n; i++) {
            t[i] = readShorts(in);
        }
        return t;
    }
}
