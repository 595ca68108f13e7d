/**
 * A party member or an actor of the scene (NPC, enemy, or anyone the scripts load).
 */
public final class Actor {

    /**
     * DialogUtils.switchMainCharacter finds the new lead by this id.
     */
    public short modelId;

    /** 1 person; the world uses 2 for enemies. */
    public byte kind;

    /**
     * Party members: the character class (1, 2 or 3; /ft/chr<roleId>.av). NPCs: the role<id>
     * block of the scene file they talk from; 0 does not talk.
     */
    public short roleId;

    public String name;

    /** The actor's normal sprite, e.g. "/ft/chr1.av"; its small figure is "/ft/chr1s.av". */
    public String spritePath;

    /** 1-based frame of the name banner. */
    public byte rank;

    /**
     * [0] level, [1]/[2] experience / next level, [3] HP, [5] MP, [10] max HP,
     * [11] max MP, [12] attack, [13] defense, [14] agility (10-14 follow from 16-20 and the
     * equipment, see GameData.updateAttributes), [16]-[20] the five base attributes.
     */
    public short[] stats = new short[21];

    /** Four element values, drawn when above 0. */
    public byte[] rarity = new byte[4];

    public Skill[] skills;

    /** Worn pieces: 0 weapon, 1 hat, 2 clothes, 3 shoes, 4 bracelet, 5 ring. */
    public Equip[] equipment = new Equip[6];

    /** Equip ids worn in the six slots (0 = none), matched against the role's set list. */
    public short[] equipIds = new short[6];

    public short x;

    public short y;

    /** 0 down, 1 up, 2 left, 3 right. */
    public byte direction;

    /** Distance kept by the member walking behind. */
    public short followGap;

    public boolean visible = true;

    public Sprite sprite = new Sprite();

    /** Sprite action being shown (PlayAction, mount, battle stance). */
    public int action;

    public int loopCount;

    public int actionParam;

    /** A PlayAction is running. */
    public boolean playingAction;

    public boolean walking;

    public boolean flying;

    public boolean mounted;

    public boolean autoAttack;

    /** Drawn shaking. */
    public boolean jitter;

    public final void setDirection(int d) {
        direction = (byte) d;
    }

    /** Shows the action of the facing direction; standing still shows its first frame. */
    public final void updateAnimation() {
        // The facing direction doubles as the sprite action, so actions 0-3 of every sprite must
        // be the four facings in the order of direction.
        sprite.setAction(direction);
        if (!walking) {
            // Frame 0 is the standing pose.
            sprite.setFrame(0);
        }
    }

    public final void stopWalk() {
        walking = false;
        updateAnimation();
    }

    /** Ends walking and any played action and goes back to the normal sprite. */
    public final void stop() {
        walking = false;
        playingAction = false;
        // Loaded before updateAnimation, so the facing and frame are set on the normal sprite and
        // not on the one it replaces.
        sprite.load(spritePath);
        updateAnimation();
    }

    /** Lands: back to the normal sprite. */
    public final void stopFlying() {
        flying = false;
        sprite.load(spritePath);
        updateAnimation();
    }

    public final void setPosition(int x, int y) {
        // Stored as short: values outside -32768..32767 wrap.
        this.x = (short) x;
        this.y = (short) y;
    }

    /** Shows the actor again as it now stands. */
    public final void refresh() {
        visible = true;
        updateAnimation();
        // setPosition moves only the fields; the sprite follows only here or in syncView.
        syncView();
    }

    /** Moves the sprite to the actor's position. */
    public final void syncView() {
        sprite.setPosition(x, y);
    }
}
