/*
 * Runs the whole game on one GameCanvas: a background thread started by startGameThread drives a
 * state machine keyed on curScreen, paint draws whichever screen is current, and keyPressed either
 * moves between screens or steers the left fighter. Startup passes through two loading screens
 * that unpack image bundles into gameImages and menuImages, then the title, the menus, character
 * select and the fight. During a fight the thread updates both Fighter objects, counts rounds and
 * wins, shows timed banner messages, and decides continues, next opponents and endings. Settings
 * live in GAME_SETUP, which is persisted to a record store, and six MIDI players hold the sound
 * effects.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

// ==================== 主游戏画布 ====================

/**
 * 游戏主画布 - 处理所有菜单界面、战斗画面和游戏流程
 */
public final class FightCanvas extends GameCanvas implements Runnable
{
    // ==================== 常量 ====================

    // 字体
    public static final Font fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font fontMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font fontLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

    static
    {
        System.currentTimeMillis();
    }

    // ==================== 核心引用 ====================
    private Midlet midlet;
    public Display display;
    public Random random;
    private Thread gameThread;

    // ==================== 全局状态 ====================

    /** 屏幕状态常量 */
    public static final int SCREEN_LOADING1 = 1;
    public static final int SCREEN_LOADING2 = 2;
    public static final int SCREEN_TITLE = 3;
    public static final int SCREEN_MENU = 4;
    public static final int SCREEN_HELP = 5;
    public static final int SCREEN_SETTINGS = 6;
    public static final int SCREEN_ABOUT = 7;
    public static final int SCREEN_CONNECT = 8;
    public static final int SCREEN_MODE_SELECT = 9;
    public static final int SCREEN_FIGHT_SELECT = 10;
    public static final int SCREEN_EXIT = 12;
    /** 返回上一屏幕 */
    public static final int SCREEN_BACK = 13;
    public static final int SCREEN_MENU_PAUSED = 14;
    public static final int SCREEN_FIGHT = 15;
    public static final int SCREEN_INTRO = 16;
    /**
     * Screens numbered 1000 and above lie outside the TITLE to FIGHT range that paint uses for
     * soft-key labels, so they are drawn without soft keys. keyPressed enters them by assigning
     * curScreen directly rather than through setScreen, so they are not pushed onto the screen
     * history.
     */
    public static final int SCREEN_RMB = 1000;
    public static final int SCREEN_DOWNLOAD = 2000;

    /** 游戏模式常量 */
    public static final int GAMEMODE_DUEL = 1;
    /**
     * Chosen by the first mode-select entry. Opponents are then assigned automatically in index
     * order, and clearing all of them shows the fighter's ending text.
     */
    public static final int GAMEMODE_CAMPAIGN = 2;
    public static final int GAMEMODE_SURVIVAL = 3;
    /**
     * Training mode: only player0 is updated and drawn, there is no clock or health bar, and
     * updateTraining steps through TRAINING_TIPS instead of updateRound running rounds.
     */
    public static final int GAMEMODE_TRAINING = 4;
    public static final int GAMEMODE_PRACTICE = 0;

    /** 计时起点 */
    public long startTime = 0L;

    // 当前屏幕
    public int curScreen = 0;
    /**
     * Together with curScreen and prevScreen this forms a two-deep history. setScreen shifts the
     * values back on each change and SCREEN_BACK shifts them forward again, so only two successive
     * Back steps are remembered.
     */
    public int lastScreen = 0;
    public int prevScreen = 0;
    /**
     * Millisecond reference shared by several phases: the start of the fight clock after an
     * opening banner, the start of the continue countdown in offerContinue, the start of
     * training, and the moment the pause menu opened.
     */
    private long timer0;

    // ==================== 图片 ====================

    /** 当前地面图片索引 */
    private static byte bgNumber = 22;

    // 结局画面背景
    private Image backgroundImage0;

    // 游戏内图片 (img_game.dat)
    private Image[] gameImages = new Image[43];

    // 战斗背景层
    private Image[] hillImages = new Image[2];

    // Logo
    private Image logoImage;

    // 标题画面
    private Image imgTitle;
    private Image imgStart;
    /**
     * Win marker; drawBattle draws one per won round near each side's portrait area, up to three
     * per side.
     */
    private Image lfe;  // 胜场图标

    // 菜单图片 (Image1.dat)
    public Image[] menuImages = new Image[14];
    /**
     * Created lazily on the first paint of SCREEN_RMB or SCREEN_DOWNLOAD; the isLoad flags below
     * stop the image from being created again on every repaint.
     */
    private Image rmbImg = null;
    private Image downloadImg = null;
    public boolean isLoadRmb;
    public boolean isLoadDownload;

    // ==================== 菜单数据 ====================

    /** 主菜单选项 */
    private String[] customItems = new String[]{"开始", "帮助", "设置", "关于", "退出"};
    
    /** 暂停菜单选项 */
    private String[] pauseItems = new String[]{"帮助", "设置", "主菜单"};
    
    /** 游戏模式选项 */
    private String[] mainItems = new String[]{"斗魂模式", "对决模式", "生存模式", "更加精彩"};
    
    /** 游戏角色名称 */
    public String[] labels = new String[]{"亚瑟", "瓦利斯", "直子", "摩门特", "凯特林娜", "云龙", "玲音"};
    
    /** 各角色通关后的结局剧情 */
    public String story0 = "                               亚瑟知道这把剑所具有的邪恶力量,但他相信凭借自己的力量一定能够控制住.手握剑柄的他踏上了回乡之路,一想起妻子已经准备好了热腾腾的蔬菜汤,亚瑟的脸上就挂满了笑容.";
    public String story1 = "                               终于完成了主人的使命,瓦利斯心中不禁一阵狂喜,手中拿着斗魂之剑的瓦利斯正一步步地迈向圣坛的顶峰,他的主人正在那里筹备着祭祀的开始.";
    public String story2 = "                               作为依贺家族唯一的继承人,直子将来要走的路一定无比艰险,但斗魂之剑可以帮助她消灭一切凯觎家族宝座的人.";
    public String story3 = "                               我终于可以复仇了,现在没有人能够击败我,邪恶的力量充满了摩门特的心中,不顾一切的他向荒原深处跑去.";
    public String story4 = "                               凯特林娜曾经发誓要将一切阻挡她的敌人全部杀个干净.血腥而孤独的路程终于结束了,她决定要选择一个隐蔽的地方度过余生.";
    public String story5 = "                               获得斗魂之剑的云龙显的忧心忡忡,他能感知到这把剑所具有的力量太过强大,如果落入恶人的手中,世界将不得安宁,云龙决定要在他有生之年好好保护这把剑.";
    public String story6 = "                               面朝东方,玲音眼中充满了泪水,口中默念着:父亲,我终于做到了,终于做到了.";

    /** 关于页面内容 */
    public String[] aboutText = new String[]{"发行商:", "示例信息技术", "有限公司", "开发商:", "示例网络有限", "公司", "如果有什么建议,", "请致电: 010－", "00000000", "邮箱:", "service@studio", ".example", "非常感谢您的使用"};
    
    // 游戏帮助内容
    public String[] rules = new String[]{"    基本操作", "移动:按[4]或[6]", "进行左右移动,按[2]", "进行跳跃,跳跃状态中", "接着按[4]或[6]可以", "在空中快速移动", "防御:按[8]进行防御", "攻击:按[1]轻攻击,", "[3]重攻击,[7]下盘攻", "击,[9]踢腿,[5]使用", "特殊攻击", "暂停:右软键", "     斗魂模式", "在本模式中,玩家选", "择一名角色然后跟其", "他角色进行战斗,只", "有战胜对方才能够进", "入下一场比赛,直到", "最终通关.初次游戏", "时有三名角色为隐藏", ",只有通关一遍才能", "够解开一名隐藏角色.", "     生存模式", "在生存模式中,玩家", "选择的角色生命是不", "会在战斗结束后来恢", "复的,玩家的角色只", "有两条生命,赢得比", "赛胜利的话,作为奖", "励,角色能够增加少", "量的生命,直到角色", "生命清空就会失败.", "     对决模式", "由玩家选择两名角", "色来进行对战."};

    /** 斗魂模式开场剧情 */
    private String introStory = "                               谁能拿到上古流传的斗魂之剑,谁就能够获得统治世界的力量,为此来自维斯特罗斯大陆各个角落的格斗家们为了能够获得统治大陆的不朽力量而齐聚一堂来争夺这把斗魂之剑";
    
    /** 设置菜单项 */
    private String[] settingLabels = new String[]{"声音", "难度", "回合", "时间"};
    
    /** 各菜单的选项数量 */
    private byte[] num = new byte[]{5, 3, 3};
    
    /** 设置存储 */
    public byte[] GAME_SETUP = new byte[7];
    
    /** 各设置项的循环值 */
    private static final int[] SETTING_VALUE_COUNTS = new int[]{2, 2, 3, 3, 2, 2};
    
    /** 各场景远景的纵向偏移 */
    private static final int[] FAR_LAYER_OFFSETS = new int[4];
    
    /** 加载进度 */
    private int progress = 0;

    /** 当前菜单选中项 */
    private int menuIndex;

    // ==================== 战斗状态 ====================

    /** 游戏模式 */
    public int gameMode;

    /** 当前菜单组 */
    private int menuGroup;

    /** 帮助与关于页面的页数 */
    private final int helpPageCount;
    /**
     * Both counts round up to whole pages of seven lines. The 35 help lines give exactly 5 pages,
     * while the 13 about lines give 13 / 7 = 1 full page plus a partial page of 6, so 2 pages.
     */
    private final int aboutPageCount;

    /** 教学模式各步骤的提示 */
    public static final String[][] TRAINING_TIPS = {{"按[4]或[6]", "左移和右移", ""},
            {"按[2]跳，", "接着按", "[4]或[6]", "左跳和右跳", ""},
            {"按[8]防御", "", ""}, {"按[1]或[3]", "拳击"},
            {"按[7]或[9]", "踢腿"}, {"按[5]使用", "冲击波攻击", ""},
            {"按右软键", "结束", ""}};

    /**
     * When set, handleRoundEnd releases both fighters and returns to mode select instead of
     * offering a continue or the next opponent; startRound clears it.
     */
    private boolean abandoned;
    /** 比赛已结束 */
    private boolean overRound;
    /**
     * Set by pauseTimer while a banner is shown. The run loop then skips Fighter.update, so both
     * fighters freeze until resumeTimer clears it.
     */
    private boolean isPaused;

    /** 暂停时间 */
    public long timer1;

    /** 场景背景索引 */
    private int arena;

    /** 双方角色 */
    public Fighter player0;
    /**
     * player0 is the left side that receives the key input and player1 the right side; both are
     * released and rebuilt by startRound for every new match.
     */
    public Fighter player1;

    /** 镜头位置 */
    public int viewX;

    /** 帧计数 */
    public long frameCount;

    /** 提示条的倒数 */
    private int bannerTicks;

    /** 提示文字 */
    private String resultStr;
    /**
     * roundWon and overTime record why the current banner was started, so that when it expires
     * updateRound can tell an opening banner (neither set, start the clock) from one that ends a
     * round.
     */
    private boolean roundWon;
    private boolean overTime;

    /** 回合已用秒数 */
    public int clockSeconds;
    /**
     * mRound counts rounds played in the current match for the banner text; tickCount counts fight
     * ticks, and every tenth tick adds one to clockSeconds.
     */
    private int mRound;
    private int tickCount = 0;

    /** 双方胜场数 */
    private int[] mWinCount = new int[2];

    /** 教学步骤 */
    private int stage;
    
    /** 教学模式中各按键是否按过 */
    private boolean pressed1;
    /**
     * pressed1 to pressed9 latch which fight keys have been pressed since training began.
     * resetRound clears them, keyPressed sets them, and updateTraining checks the ones each step
     * needs.
     */
    private boolean pressed2;
    private boolean pressed3;
    private boolean pressed4;
    private boolean pressed5;
    private boolean pressed6;
    private boolean pressed7;
    private boolean pressed8;
    private boolean pressed9;

    /** 教学步骤完成后的等待 */
    private int stepDelay;

    /** 续关倒数 */
    private boolean continuePrompt;
    /** 结局剧情显示中 */
    private boolean readString;
    /** 生存模式全胜 */
    private boolean isWinning;

    /**
     * True while the canvas is hidden; the run loop idles and playSound stays silent until
     * showNotify clears it.
     */
    private static boolean top = false;
    /** 需要重绘 */
    private static boolean needsRepaint = false;

    /** 左右软键文字 */
    private String[] softKeyLabels = new String[]{" ", "菜单", "标题", "开始", "重试", "继续",
            "改变", "关闭", "选择", "返回", "确定", "取消", "是", "否"};
    /**
     * leftY2 and rightY2 index softKeyLabels, with 0 meaning no label. dx, dy and hhh are scratch
     * layout values that the paint code reuses for offsets and row pitch.
     */
    private int leftY2 = 0;
    private int rightY2 = 0;
    private int dx = 0;
    private int dy = 0;
    private int hhh = 0;

    /** 胜负时头像抖动 */
    public boolean shakeRightPortrait = false;
    /**
     * Set by drawBattle once a side has won the match and consumed on the following frame, where
     * the loser's portrait is drawn displaced. A left match win sets the right flag, and a right
     * win sets the left flag.
     */
    public boolean shakeLeftPortrait = false;

    /** 文字框 */
    private static int rowSingleHight;
    /**
     * realRow is the first text line shown and chiefOneRow the pixel scroll within it, from 1 to
     * 16; scrollText advances both and drawTextBox reads them.
     */
    private static int realRow;
    private static int chiefOneRow;
    /**
     * Number of filled entries of textLines, whose array holds 40 lines.
     */
    private static int rowCount;
    private static String[] textLines = new String[40];
    /**
     * Text box rectangle set by setTextBox; drawTextBox clips to it, so scrolled lines disappear
     * at its edges.
     */
    private int oneX;
    private int oneY;
    private int oneWidth;
    private int oneHeight;

    /** 选人界面的光标与所选角色 */
    private int l0;
    /**
     * l0 is the cursor column (0 or 1) and r0 its row (0 to 3) on the character grid, so the
     * cursor slot is r0 * 2 + l0. l2 and r2 are the left and right picks, and r2 = -1 means the
     * left pick is still being made.
     */
    private int r0;
    private int l2;
    private int r2;
    /**
     * pp marks the loading phase after the final pick, when keys are ignored and the grid is
     * hidden; ok switches the preview to a single centred figure.
     */
    private boolean pp;
    private boolean ok;
    /**
     * Side length of one grid slot, taken from the height of gameImages[11] when the selection
     * screen opens; slotX and slotY lay out the grid in multiples of it.
     */
    private int px;

    /** 结局画面的角色图片 */
    public int xy = 0;

    /** 剩余续关次数 */
    public int continuesLeft = 0;

    /**
     * isL limits the selectable characters to one through getOpponentCount; oneOnOne is set by the
     * two modes that pass through SCREEN_RMB.
     */
    public boolean isL;
    public boolean oneOnOne;

    /** 音效文件名 */
    private static final String[] MUSIC_FIGHT_PATH = {"title", "hit_hand1", "hit_leg1", "super", "win_round", "die_game"};
    
    // MIDI播放器
    private Player[] mp = new Player[6];
    /**
     * Streams are held only while each player is created in loadSounds and are set back to null
     * afterwards.
     */
    public InputStream[] is = new InputStream[6];
    /**
     * Index of the player last started by playSound, or -1 before any has started; stopSound stops
     * only that player.
     */
    private int whoseBGM = -1;

    /**
     * 加载游戏图片
     */
    private final void loadImages()
    {
        // The count of 43 matches the size of gameImages and the denominator of the loading bar in
        // paint.
        loadImagePack("/img_game.dat", gameImages, 0, 43);
    }

    /**
     * 从打包文件读取图片, 每张图片前有5字节的长度
     */
    public final void loadImagePack(String path, Image[] images, int start, int count)
    {
        // Each record in the bundle is a 5-byte ASCII decimal length followed by that many bytes
        // of encoded image data. For example, a header reading 01234 is followed by a 1234-byte
        // image.
        byte[] header = new byte[5];
        try
        {
            // Any failure, including a missing resource or a header that does not parse, ends the
            // loop through the empty catch and leaves the remaining slots null.
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
            int remaining = count;
            int index = start;
            while (remaining > 0)
            {
                in.readFully(header);
                int length = Integer.parseInt(new String(header));
                byte[] data = new byte[length];
                in.readFully(data);
                images[index] = Image.createImage(data, 0, length);
                // progress drives the loading bar, and the short pause lets the loading screen
                // repaint between images.
                progress++;
                repaint();
                sleep(60);
                remaining--;
                index++;
            }
            in.close();
        }
        catch (Exception e) {}
    }

    /**
     * 构造函数
     * @param midlet 游戏主类实例
     */
    public FightCanvas(Midlet midlet)
    {
        // Passing false keeps ordinary keyPressed and keyReleased events flowing, and all game
        // input relies on them.
        super(false);
        String[] helpLines = {"[训练模式]", "玩家选择2个角色进",
                "行对战。这个模式没",
                "有时间和生命的限制，",
                "并且敌人所受的伤害",
                "会显示在屏幕上，这",
                "个模式的目的就是选",
                "择一个角色进行一些", "练习。",
                "[对决模式]", "玩家选择2个角色进",
                "行对战。", "[大赛模式]",
                "玩家选择的角色将要",
                "与所有敌人进行战斗，",
                "只有战胜对手才能进",
                "入下一场比赛，并且",
                "面对更加强大的对手，",
                "如果被击败则游戏结",
                "束。如果打平，将会",
                "加赛。祝你好运！", "[生存模式]",
                "这个模式和大赛模式",
                "有些相似，但是不同",
                "的是玩家选择的角色",
                "生命是不会在战斗结",
                "束后恢复满的。玩家",
                "的角色只有2次生命，",
                "赢得一场战斗的话，",
                "做为奖励，会加少量",
                "生命，然后进入下一", "场战斗。",
                "[帮助模式]", "帮助模式中玩家没有",
                "对手来战斗，玩家按",
                "照提示按键，一步一",
                "步学会如何来操作角", "色战斗。",
                "[操作说明]", "按[4]或[6]左移右移",
                "按[2]跳，接着按[4]", "或[6]左跳和右跳",
                "按[8]防御", "按[1]或[3]拳击", "按[7]或[9]踢腿",
                "按[5]使用冲击波攻击", "按[*]选择声音开关",
                "按右软键呼出菜单"};
        helpPageCount = rules.length / 7 + (rules.length % 7 == 0 ? 0 : 1);
        aboutPageCount = aboutText.length / 7 + (aboutText.length % 7 == 0 ? 0 : 1);
        Runtime.getRuntime();
        // The drawing code uses fixed 176 by 220 coordinates throughout, which assumes the canvas
        // covers the whole display.
        setFullScreenMode(true);
        this.midlet = midlet;
        this.display = Display.getDisplay(midlet);
        // Settings are read first so that isSoundOn and the rules settings are valid before the
        // first sound plays on the title screen.
        loadSettings();

        // 加载logo
        try
        {
            // Only the second logo image is kept. It is drawn centred on the second loading screen
            // and dropped when the title screen first paints.
            Image.createImage("/logo1.png");
            logoImage = Image.createImage("/logo2.png");
        }
        catch (Exception e) {}

        // All six MIDI players are built here, before the loading screens start, and each one also
        // bumps progress.
        loadSounds(6);
        random = new Random();
    }

    /**
     * 当画布显示时调用
     */
    public final void showNotify()
    {
        // Clearing top lets the run loop resume. handleTop still runs, so a fight in progress
        // stays on the pause menu rather than resuming at once.
        top = false;
        handleTop();
    }

    /**
     * 当画布隐藏时调用
     */
    public final void hideNotify()
    {
        // Setting top makes the run loop idle and mutes playSound while another displayable is in
        // front.
        top = true;
        handleTop();
    }

    /**
     * 启动游戏线程
     */
    public final void startGameThread()
    {
        // The thread is created only once, so calling this again just brings the canvas back to
        // the front.
        display.setCurrent(this);
        if (gameThread == null)
        {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    /**
     * 处理显示隐藏状态, 战斗中切换到暂停菜单
     */
    public final void handleTop()
    {
        // Any playing effect is cut. A running fight is moved to the pause menu, and entering that
        // screen also records the pause moment in timer0.
        stopSound();
        if (curScreen == SCREEN_FIGHT)
        {
            setScreen(SCREEN_MENU_PAUSED);
        }
    }

    /**
     * 退出游戏
     * @param need 未使用
     */
    public final void exit(boolean need)
    {
        // Sound is stopped before notifyDestroyed so that no player is left running.
        stopSound();
        midlet.notifyDestroyed();
    }

    /**
     * 记录计时起点
     */
    public final void markStartTime()
    {
        // Only the first loading screen uses this pair, to hold the splash for two seconds.
        startTime = System.currentTimeMillis();
    }

    /**
     * 获取距离计时起点的时间
     * @return 经过的ms数
     */
    public final long getElapsedTime()
    {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * 线程睡眠
     * @param sleeptime 睡眠时间(ms)
     */
    public final void sleep(int sleeptime)
    {
        try
        {
            // Interruptions are swallowed, so a sleep may end early without any notice.
            Thread.sleep(sleeptime);
        }
        catch (Exception e) {}
    }

    /**
     * 切换屏幕
     * @param screen 屏幕状态
     */
    public final void setScreen(int screen)
    {
        if (screen == SCREEN_INTRO)
        {
            // The intro story scrolls in a 156 by 60 box at (10, 80). The run loop moves on to
            // character select once scrollText reports that the text has scrolled out, so the box
            // is filled before curScreen changes.
            setTextBox(10, 80, 156, 60, introStory);
        }
        // 处理返回上一屏幕
        if (screen == SCREEN_BACK)
        {
            // Going back restores the previous screen and pulls the older entry forward. For
            // example, MENU then SETTINGS then HELP followed by Back gives SETTINGS, and a second
            // Back gives MENU.
            curScreen = lastScreen;
            lastScreen = prevScreen;
        }
        else
        {
            prevScreen = lastScreen;
            lastScreen = curScreen;
            curScreen = screen;
        }

        // The switch acts on the resulting curScreen, so a Back also reruns the entry steps of the
        // screen returned to, such as resetting menuIndex.
        switch (curScreen)
        {
            case SCREEN_LOADING1:
                // Resets the bar and starts the two-second splash timer that the run loop reads.
                progress = 0;
                markStartTime();
                break;

            case SCREEN_LOADING2:
                progress = 0;
                break;

            case SCREEN_TITLE:
                // 取出标题图片
                try {
                    // menuImages must already be filled by SCREEN_LOADING2; otherwise the
                    // exception is swallowed and these fields stay null.
                    lfe = menuImages[0];
                    backgroundImage0 = menuImages[1];
                    imgTitle = menuImages[13];
                    imgStart = menuImages[12];
                } catch (Exception e) {}
                playSound((byte)0);
                break;

            case SCREEN_MENU:
                // The title artwork is needed only on the title screen, so it is released when the
                // menu opens from there.
                if (lastScreen == SCREEN_TITLE)
                {
                    imgTitle = null;
                    imgStart = null;
                    sleep(200);
                }
                menuIndex = 0;
                break;

            case SCREEN_HELP:
                menuIndex = 0;
                break;

            case SCREEN_SETTINGS:
                menuIndex = 0;
                break;

            case SCREEN_ABOUT:
                menuIndex = 0;
                break;

            case SCREEN_MENU_PAUSED:
                // Records when the pause menu opened, then falls through to reset the cursor in
                // the same way as the mode-select screen.
                timer0 = System.currentTimeMillis();
                // fall through
            case SCREEN_MODE_SELECT:
                menuIndex = 0;
                break;

            case SCREEN_FIGHT_SELECT:
                // Starts a fresh pick: cursor on slot 0, no picks made, not loading. px needs
                // gameImages to be loaded, and the forced repaint shows the grid before the
                // calling thread does any further work.
                l0 = 0;
                r0 = 0;
                r2 = -1;
                l2 = -1;
                pp = false;
                ok = false;
                px = gameImages[11].getHeight();
                repaint();
                serviceRepaints();
                break;

            case SCREEN_EXIT:
                exit(true);
                break;

            case SCREEN_FIGHT:
                // Title music or any other effect still playing is stopped as the fight begins.
                stopSound();
                break;
            case SCREEN_INTRO:
                menuIndex = 0;
                break;
            default:
                break;
        }

        // 设置菜单布局
        setMenuLayout(curScreen);
        repaint();
    }

    // ==================== 左右软键处理 ====================

    /**
     * 设置左右软键
     * @param left 左键对应字符串索引
     * @param right 右键对应字符串索引
     */
    public final void setSoft(int left, int right)
    {
        leftY2 = left;
        rightY2 = right;
    }

    /**
     * 绘制左右软键
     * @param g Graphics对象
     */
    private final void drawSoftKeys(Graphics g)
    {
        // Labels assume a 176 by 220 screen: the key background image sits in each bottom corner,
        // and the text is centred over it at x 32 and x 144.
        g.setClip(0, 0, 176, 220);
        g.setFont(fontSmall);
        g.setColor(0xffc000);

        if (leftY2 != 0)
        {
            g.drawImage(gameImages[1], 2, 198, Graphics.TOP | Graphics.LEFT);
            g.drawString(softKeyLabels[leftY2], 32, 198, Graphics.TOP | Graphics.HCENTER);
        }

        if (rightY2 != 0)
        {
            g.drawImage(gameImages[1], 174, 198, Graphics.TOP | Graphics.RIGHT);
            g.drawString(softKeyLabels[rightY2], 144, 198, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * 根据当前屏幕设置左右软键
     * @param screen 未使用, 以当前屏幕为准
     */
    public final void setMenuLayout(int screen)
    {
        // Each screen maps to a pair of softKeyLabels indexes. For example, the settings screen
        // shows 选择 (8) on the left and 返回 (9) on the right.
        switch (curScreen)
        {
            case SCREEN_TITLE:
                setSoft(0, 0);
                return;
            case SCREEN_MENU:
                setSoft(8, 0);
                return;
            case SCREEN_HELP:
                setSoft(0, 9);
                return;
            case SCREEN_SETTINGS:
                setSoft(8, 9);
                return;
            case SCREEN_ABOUT:
                setSoft(0, 9);
                return;
            case SCREEN_CONNECT:
                setSoft(12, 13);
                return;
            case SCREEN_MODE_SELECT:
                setSoft(8, 9);
                return;
            case SCREEN_FIGHT_SELECT:
                // While loading, both labels are hidden; otherwise the usual select and back pair
                // is shown.
                if (pp)
                {
                    setSoft(0, 0);
                    return;
                }
                if (!pp)
                {
                    setSoft(8, 9);
                    return;
                }
                break;
            case SCREEN_MENU_PAUSED:
                setSoft(8, 9);
                return;
            case SCREEN_FIGHT:
                // The fight sets only 菜单 on the right, but paint skips soft keys for SCREEN_FIGHT,
                // so the label is not drawn.
                setSoft(0, 1);
                break;
            case SCREEN_INTRO:
                setSoft(0, 0);
                return;
            default:
                break;
        }
    }

    // ==================== 游戏主循环 ====================

    /**
     * 游戏运行线程
     */
    public final void run()
    {
        try
        {
            // Each pass sleeps 80 ms and then handles only the current screen; while top is set
            // the pass does nothing else.
            setScreen(SCREEN_LOADING1);
            while (true)
            {
                sleep(80);

                if (top)
                {
                    continue;
                }

                switch (curScreen)
                {
                    case SCREEN_LOADING1:
                        // The splash stays for at least two seconds, unless a key press handled in
                        // keyPressed moves on sooner.
                        if (getElapsedTime() >= 2000L)
                        {
                            setScreen(SCREEN_LOADING2);
                        }
                        repaint();
                        sleep(100);
                        break;

                    case SCREEN_LOADING2:
                        // Loading runs on this thread with repaints between images, so the bar
                        // advances as images arrive. menuImages must be complete before
                        // SCREEN_TITLE reads them in setScreen.
                        loadImages();
                        loadImagePack("/Image1.dat", menuImages, 0, 14);
                        setScreen(SCREEN_TITLE);
                        break;

                    case SCREEN_TITLE:
                        repaint();
                        sleep(100);
                        break;

                    case SCREEN_FIGHT:
                        // The continue countdown takes priority over the fight. Only the timer and
                        // the redraw run until a key restarts the match or the ten seconds expire.
                        if (continuePrompt)
                        {
                            // 续关倒数10秒
                            clockSeconds = 10 - (int)(System.currentTimeMillis() - timer0) / 1000;
                            repaint();
                            // Remaining time counts down from the timer0 set by offerContinue; for
                            // example, 3.5 s after the prompt appears clockSeconds is 10 - 3 = 7.
                            // At zero the same path as a finished match runs, and because the
                            // match was lost it leads back to the menu.
                            if (clockSeconds <= 0)
                            {
                                if (gameMode == GAMEMODE_CAMPAIGN)
                                {
                                    nextCampaignOpponent();
                                }
                                else if (gameMode == GAMEMODE_SURVIVAL)
                                {
                                    nextSurvivalOpponent();
                                }
                            }
                        }
                        else if (!overRound)
                        {
                            if (!isPaused)
                            {
                                // Players are frozen whenever a banner has paused the timer, and
                                // in training player1 is never updated.
                                player0.update();
                                if (gameMode != GAMEMODE_TRAINING)
                                {
                                    player1.update();
                                }
                            }
                            // The first tick of any banner pauses the clock and the fighters;
                            // updateRound resumes them when an opening banner ends.
                            if (bannerTicks > 0 && !isPaused)
                            {
                                pauseTimer();
                            }
                            if (gameMode != GAMEMODE_TRAINING)
                            {
                                updateRound();
                            }
                            else
                            {
                                updateTraining();
                            }
                            // During the ending, the text scrolls one pixel per tick. Once it has
                            // all scrolled out, the round is marked over and handleRoundEnd runs
                            // on the next pass.
                            if (readString)
                            {
                                if (!scrollText())
                                {
                                    overRound = true;
                                }
                                repaint();
                            }
                            repaint();
                            sleep(75);
                        }
                        else
                        {
                            // Reached after updateRound marks the match over or after the ending
                            // finishes; handleRoundEnd then chooses between a continue, the next
                            // opponent and leaving.
                            handleRoundEnd();
                        }
                        break;
                    case SCREEN_INTRO:
                        if (!scrollText())
                        {
                            setScreen(SCREEN_FIGHT_SELECT);
                        }
                        repaint();
                        break;
                    default:
                        // Other screens repaint only when a key handler has set needsRepaint,
                        // because their contents change only on input.
                        if (needsRepaint)
                        {
                            repaint();
                            needsRepaint = false;
                        }
                        break;
                }
            }
        }
        catch (Exception e) {}
    }

    // ==================== 战斗画面 ====================

    /**
     * 绘制战斗画面
     * @param g Graphics对象
     */
    private final void drawBattle(Graphics g)
    {
        // The battle is composed back to front: ground strip, far and near scenery, frame pieces,
        // portraits, fighters, then the HUD and any overlays.
        g.setClip(0, 0, 176, 220);
        g.setColor(0x000000);
        g.fillRect(0, 0, 176, 220);

        // 根据场景选择地面图片
        if (arena == 0)
        {
            // Arena n uses ground image 39 + n, so the four arenas map to gameImages 39 to 42.
            bgNumber = 39;
        }
        else if (arena == 1)
        {
            bgNumber = 40;
        }
        else if (arena == 2)
        {
            bgNumber = 41;
        }
        else if (arena == 3)
        {
            bgNumber = 42;
        }

        // 绘制平铺地面
        int repeatsx = 176 / gameImages[bgNumber].getWidth() + 3;
        // Enough tiles to cover the width plus spares, shifted by viewX modulo the tile width so
        // the ground scrolls. For example, with 32-pixel tiles and viewX 70 there are 176 / 32 + 3
        // = 8 tiles, and the first starts at -32 - 6 = -38.
        for (int i = 0; i < repeatsx; i++)
        {
            int dx1 = (i - 1) * gameImages[bgNumber].getWidth() - viewX % gameImages[bgNumber].getWidth();
            g.drawImage(gameImages[bgNumber], dx1, 193, Graphics.BOTTOM | Graphics.LEFT);
        }

        // 绘制远景与近景
        g.drawImage(hillImages[1], 88, 193 - gameImages[bgNumber].getHeight() - FAR_LAYER_OFFSETS[arena], Graphics.BOTTOM | Graphics.HCENTER);
        // The near layer scrolls with viewX modulo the screen width, and a second copy one screen
        // to the right or left fills the gap. The far layer in hillImages[1] stays fixed apart
        // from the per-arena FAR_LAYER_OFFSETS.
        g.drawImage(hillImages[0], 88 - viewX % 176, 193 - gameImages[bgNumber].getHeight(), Graphics.BOTTOM | Graphics.HCENTER);

        if (viewX > 0)
        {
            g.drawImage(hillImages[0], 264 - viewX % 176, 193 - gameImages[bgNumber].getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
        }
        else if (viewX < 0)
        {
            g.drawImage(hillImages[0], -88 - viewX % 176, 193 - gameImages[bgNumber].getHeight(), Graphics.BOTTOM | Graphics.HCENTER);
        }

        // 绘制边框
        g.drawImage(gameImages[5], 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(gameImages[5], 176, 0, Graphics.TOP | Graphics.RIGHT);

        g.drawImage(gameImages[6], 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(gameImages[6], 0, 220, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(gameImages[6], 0, 193, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(gameImages[18], 88, 210, Graphics.BOTTOM | Graphics.HCENTER);

        // 左边头像
        g.setClip(12, 191, gameImages[9].getWidth() / 2, gameImages[9].getHeight() / 7);
        // The portrait strip gameImages[9] holds seven rows, one per character. Clipping to one
        // cell and offsetting the strip by characterId rows selects the portrait, and the shake
        // flag draws it displaced to mark the loser.
        if (shakeLeftPortrait)
        {
            g.drawImage(gameImages[9], -11, 194 - gameImages[9].getHeight() / 7 * player0.getType(), Graphics.TOP | Graphics.LEFT);
            shakeLeftPortrait = false;
        }
        else
        {
            g.drawImage(gameImages[9], 12, 194 - gameImages[9].getHeight() / 7 * player0.getType() - 3, Graphics.TOP | Graphics.LEFT);
        }

        // 右边头像
        g.setClip(176 - gameImages[11].getHeight() + 2 - 10, 191, gameImages[9].getWidth() / 2, gameImages[9].getHeight() / 7);
        if (shakeRightPortrait)
        {
            g.drawImage(gameImages[9], 176 - gameImages[11].getHeight() + 2 - 23 - 10, 194 - gameImages[9].getHeight() / 7 * player1.getType() - 5, Graphics.TOP | Graphics.LEFT);
            shakeRightPortrait = false;
        }
        else
        {
            g.drawImage(gameImages[9], 176 - gameImages[11].getHeight() + 2 - 10, 194 - gameImages[9].getHeight() / 7 * player1.getType() - 3, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, 176, 220);

        try
        {
            // Bodies are drawn before overlays so that neither fighter's overlay is hidden under
            // the other fighter's body.
            if (gameMode != GAMEMODE_TRAINING)
            {
                player1.draw(g);
            }
            player0.draw(g);
            if (gameMode != GAMEMODE_TRAINING)
            {
                player1.drawProjectile(g);
            }
            player0.drawProjectile(g);
        }
        catch (Exception e){}
        g.setClip(0, 0, 176, 220);
        // Health bars are hidden in training and while the ending or the survival win message is
        // shown.
        if (gameMode != GAMEMODE_PRACTICE && gameMode != GAMEMODE_TRAINING && !readString && !isWinning)
        {
            // w is the fillable bar length. The left bar grows leftward from a fixed end and the
            // right bar grows rightward, each scaled as w * health / maxHealth; for example, w 50
            // with health 60 of 120 gives 25 pixels.
            int w = gameImages[21].getWidth() - 56 * 2;
            int direction = gameImages[20].getWidth() / 2;
            // 玩家一方的生命条显示
            if (gameMode == GAMEMODE_SURVIVAL)
            {
                int blood = player0.health;
                // Survival health can exceed the normal maximum, since it starts doubled and wins
                // add to it. The part up to the maximum is drawn full in red and the surplus over
                // it in yellow on top; for example, w 40, maximum 100 and health 150 give a
                // 40-pixel red bar with 20 yellow pixels.
                if (blood > GameData.maxHealths[player0.getType()])
                {
                    // 超出上限的部分另外显示
                    int blood2 = w;
                    g.drawImage(gameImages[21], 88 - direction - w - 4, 10, Graphics.TOP | Graphics.LEFT);
                    g.setColor(255, 0, 0);
                    g.fillRect(88 - direction - blood2 - 2 + 6, 27, blood2, 3);
                    g.setColor(255, 0, 0);
                    g.drawRect(88 - direction - blood2 - 2 + 6, 27, blood2, 3);

                    int extra = w * (blood - GameData.maxHealths[player0.getType()]) / GameData.maxHealths[player0.getType()];
                    if (extra > 0)
                    {
                        g.setColor(0xffe702);
                        g.fillRect(88 - direction - extra - 2 + 6, 27, extra, 3);
                        g.setColor(0x909200);
                        g.drawRect(88 - direction - extra - 2 + 6, 27, extra, 3);
                    }
                }
                else
                {
                    // At or below the maximum, the survival bar is drawn red rather than the usual
                    // yellow.
                    int blood2 = w * blood / GameData.maxHealths[player0.getType()];
                    g.drawImage(gameImages[21], 88 - direction - w - 4, 10, Graphics.TOP | Graphics.LEFT);
                    if (blood2 > 0)
                    {
                        g.setColor(255, 0, 0);
                        g.fillRect(88 - direction - blood2 - 2 + 6, 27, blood2, 3);
                        g.setColor(255, 0, 0);
                        g.drawRect(88 - direction - blood2 - 2 + 6, 27, blood2, 3);
                    }
                }
            }
            else
            {
                int blood = w * player0.health / GameData.maxHealths[player0.getType()];
                g.drawImage(gameImages[21], 88 - direction - w - 4, 10, Graphics.TOP | Graphics.LEFT);
                if (blood > 0)
                {
                    g.setColor(0xffe702);
                    g.fillRect(88 - direction - blood - 2 + 6, 27, blood, 3);
                    g.setColor(0x909200);
                    g.drawRect(88 - direction - blood - 2 + 6, 27, blood, 3);
                }
            }
            // player1方的生命显示
            int blood2 = w * player1.health / GameData.maxHealths[player1.getType()];
            if (blood2 > 0)
            {
                g.setColor(0xffe702);
                g.fillRect(88 + direction + 2 - 6, 27, blood2, 3);
                g.setColor(0x909200);
                g.drawRect(88 + direction + 2 - 6, 27, blood2, 3);
            }
        }

        g.setClip(0, 0, 176, 220);
        // 气力槽
        if (!readString && !isWinning)
        {
            // The gauge length follows clockSeconds - player0.getLastSpecialTime(), so it refills as
            // fight seconds pass after the last special. The partial bar is drawn while the special
            // is not ready.
            if (!player0.isSpecialReady())
            {
                g.drawImage(gameImages[19], 10 + gameImages[8].getWidth() / 2, 202, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(gameImages[30], 176 - (10 + gameImages[8].getWidth() / 2), 202, Graphics.TOP | Graphics.HCENTER);
                g.setColor(0x909200);
                g.drawRect(gameImages[8].getWidth() / 3 + 10, 213, gameImages[19].getWidth() * (clockSeconds - player0.getLastSpecialTime()) / 20 - 20 - 10 - 3, 3);
                g.setColor(0xffe702);
                g.fillRect(gameImages[8].getWidth() / 3 + 10, 214, gameImages[19].getWidth() * (clockSeconds - player0.getLastSpecialTime()) / 20 - 20 - 10 - 2, 3);
                g.fillRect(gameImages[8].getWidth() / 3 + 10, 215, gameImages[19].getWidth() * (clockSeconds - player0.getLastSpecialTime()) / 20 - 20 - 10 - 2, 2);
                g.fillRect(gameImages[8].getWidth() / 3 + 10, 215, gameImages[19].getWidth() * (clockSeconds - player0.getLastSpecialTime()) / 20 - 20 - 10 - 1, 1);
            }

            // 气力满时闪烁
            if (!player0.isSpecialReady() || (player0.isSpecialReady() && frameCount % 2L == 1L))
            {
                // When the special is ready, the gauge frame is drawn only on odd frames, which
                // makes it blink. Once the computed length reaches 40, the bar is drawn at a fixed
                // full length instead.
                g.drawImage(gameImages[19], 10 + gameImages[8].getWidth() / 2, 202, Graphics.TOP | Graphics.HCENTER);
                if (gameImages[19].getWidth() * (clockSeconds - player0.getLastSpecialTime()) / 20 - 20 - 10 - 2 >= 40)
                {
                    g.setColor(0x909200);
                    g.drawRect(gameImages[8].getWidth() / 3 + 10, 213, 40 + 1, 2);
                    g.setColor(0xffe702);
                    g.fillRect(gameImages[8].getWidth() / 3 + 10, 214, 40 + 1, 2);
                    g.fillRect(gameImages[8].getWidth() / 3 + 10 - 1, 215, 40 + 1 + 1, 2);
                    g.fillRect(gameImages[8].getWidth() / 3 + 10 - 1, 215, 40 + 1 + 1 + 1, 1);
                }
            }
            g.drawImage(gameImages[30], 176 - (10 + gameImages[8].getWidth() / 2), 202, Graphics.TOP | Graphics.HCENTER);
        }

        // 胜场次数
        g.setClip(0, 0, 176, 220);
        // Up to three win markers are drawn per side. Having more wins than getRoundsToWin flags
        // the other side's portrait for the next frame; for example, with rounds setting 1 the
        // second left win sets shakeRightPortrait.
        if (mWinCount[0] > 0)
        {
            g.drawImage(lfe, 10, 40, Graphics.TOP | Graphics.LEFT);
            if (getRoundsToWin() == 0)
            {
                shakeRightPortrait = true;
            }
        }
        if (mWinCount[0] > 1)
        {
            g.drawImage(lfe, 10, 40, Graphics.TOP | Graphics.LEFT);
            g.drawImage(lfe, 20, 40, Graphics.TOP | Graphics.LEFT);
            if (getRoundsToWin() == 1)
            {
                shakeRightPortrait = true;
            }
        }
        if (mWinCount[0] > 2)
        {
            g.drawImage(lfe, 10, 40, Graphics.TOP | Graphics.LEFT);
            g.drawImage(lfe, 20, 40, Graphics.TOP | Graphics.LEFT);
            g.drawImage(lfe, 30, 40, Graphics.TOP | Graphics.LEFT);
            if (getRoundsToWin() == 2)
            {
                shakeRightPortrait = true;
            }
        }

        if (mWinCount[1] > 0)
        {
            g.drawImage(lfe, 156, 40, Graphics.TOP | Graphics.LEFT);
            if (getRoundsToWin() == 0)
            {
                shakeLeftPortrait = true;
            }
        }
        if (mWinCount[1] > 1)
        {
            g.drawImage(lfe, 156, 40, Graphics.TOP | Graphics.LEFT);
            g.drawImage(lfe, 146, 40, Graphics.TOP | Graphics.LEFT);
            if (getRoundsToWin() == 1)
            {
                shakeLeftPortrait = true;
            }
        }
        if (mWinCount[1] > 2)
        {
            g.drawImage(lfe, 156, 40, Graphics.TOP | Graphics.LEFT);
            g.drawImage(lfe, 146, 40, Graphics.TOP | Graphics.LEFT);
            g.drawImage(lfe, 136, 40, Graphics.TOP | Graphics.LEFT);
            if (getRoundsToWin() == 2)
            {
                shakeLeftPortrait = true;
            }
        }
        
        // 回合时间
        if (bannerTicks == 0 && gameMode != GAMEMODE_PRACTICE && gameMode != GAMEMODE_TRAINING && !continuePrompt && !readString && !isWinning)
        {
            // Time setting 2 means no limit, and gameImages[14] is shown instead of digits.
            if (getTimeSetting() == 2)
            {//无限制
                g.setClip(0, 0, 176, 220);
                g.drawImage(gameImages[14], 88, 15, Graphics.TOP | Graphics.HCENTER);
            }
            else
            {
                // clockSeconds counts up from zero, so the clock shows elapsed seconds, capped at
                // 99.
                int seconds = clockSeconds;
                if (seconds > 99)
                {
                    seconds = 99;
                }
                // gameImages[13] is a strip of ten digit glyphs, and each digit is drawn by
                // clipping to one glyph cell and offsetting the strip. For 47 seconds and 8-pixel
                // glyphs, the tens strip is placed at x 47 so glyph 4 lands in the cell at 79, and
                // the units strip at 33 so glyph 7 lands at 89.
                g.setClip(87 - gameImages[13].getWidth() / 10, 15, gameImages[13].getWidth() / 10, gameImages[13].getHeight());
                g.drawImage(gameImages[13], 87 - (seconds / 10 + 1) * gameImages[13].getWidth() / 10, 15, Graphics.TOP | Graphics.LEFT);
                g.setClip(89, 15, gameImages[13].getWidth() / 10, gameImages[13].getHeight());
                g.drawImage(gameImages[13], 89 - seconds % 10 * gameImages[13].getWidth() / 10, 15, Graphics.TOP | Graphics.LEFT);
            }
        }

        // 提示条
        g.setClip(0, 0, 176, 220);
        g.setColor(0x5d593d);
        g.setFont(fontSmall);

        // Vertical offset that centres the small font inside the banner image, plus 2 pixels.
        int yu = (gameImages[17].getHeight() - g.getFont().getHeight()) / 2 + 2;
        if (bannerTicks > 0)
        {
            // During the first five of its 20 ticks, the banner opens from the centre with width
            // (imageWidth - 30) * (5 - (bannerTicks - 15)) / 5. So bannerTicks 20 gives 0 and 16
            // gives four fifths, and the 15-pixel end caps are drawn just outside the opening.
            if (bannerTicks > 15)
            {
                // 提示条展开动画
                int barWidth = (gameImages[17].getWidth() - 30) * (5 - (bannerTicks - 15)) / 5;
                g.setColor(0xcccc00);
                g.setClip((176 - barWidth) / 2, 68, barWidth, gameImages[17].getHeight());
                g.drawImage(gameImages[17], 88, 68, Graphics.TOP | Graphics.HCENTER);
                g.drawString(resultStr, 91, 68 + yu, Graphics.TOP | Graphics.HCENTER);

                g.setClip((176 - barWidth) / 2 - 15, 68, 15, gameImages[17].getHeight());
                g.drawImage(gameImages[17], (176 - barWidth) / 2 - 15, 68, Graphics.TOP | Graphics.LEFT);
                g.setClip((176 - barWidth) / 2 + barWidth, 68, 15, gameImages[17].getHeight());
                g.drawImage(gameImages[17], (176 - barWidth) / 2 + barWidth + 15, 68, Graphics.TOP | Graphics.RIGHT);
            }
            else
            {
                // For the remaining ticks the banner is drawn whole.
                g.drawImage(gameImages[17], 88, 68, Graphics.TOP | Graphics.HCENTER);
                g.setColor(0xcccc00);
                g.drawString(resultStr, 91, 68 + yu, Graphics.TOP | Graphics.HCENTER);
            }
        }
        
        // 教学提示
        if (gameMode == GAMEMODE_TRAINING)
        {
            // Tips for the current training stage are centred at x 123, the middle of the span
            // from 75 to 171, one row per font height.
            g.setColor(0x000000);
            g.setFont(fontSmall);
            int[] maxw = new int[4];
            maxw[0] = 75;
            maxw[1] = 176 - 5;
            maxw[2] = 176 - 5;
            maxw[3] = 75;
            int[] maxh = new int[4];
            maxh[0] = 5;
            maxh[1] = 5;
            maxh[2] = 5 + TRAINING_TIPS[stage].length * (g.getFont().getHeight()) + 5;
            maxh[3] = 5 + TRAINING_TIPS[stage].length * (g.getFont().getHeight()) + 5;
            for (int i = 0; i < TRAINING_TIPS[stage].length; i++)
            {
                g.drawString(TRAINING_TIPS[stage][i], maxw[0] + (maxw[1] - maxw[0]) / 2, 10 + g.getFont().getHeight() * i, Graphics.TOP | Graphics.HCENTER);
            }
        }

        // 续关倒数
        if (continuePrompt)
        {
            // Continue prompt: here clockSeconds holds the remaining seconds set by the run loop.
            // It uses the same digit-strip drawing as the fight clock, and the text is drawn with
            // a black copy one pixel offset behind the yellow as a shadow.
            int seconds = clockSeconds;
            if (seconds > 99)
            {
                seconds = 99;
            }
            g.setClip(87 - gameImages[13].getWidth() / 10, 15, gameImages[13].getWidth() / 10, gameImages[13].getHeight());
            g.drawImage(gameImages[13], getWidth() / 2 - 1 - (seconds / 10 + 1) * gameImages[13].getWidth() / 10, 15, Graphics.TOP | Graphics.LEFT);

            g.setClip(89, 15, gameImages[13].getWidth() / 10, gameImages[13].getHeight());
            g.drawImage(gameImages[13], 89 - seconds % 10 * gameImages[13].getWidth() / 10, 15, Graphics.TOP | Graphics.LEFT);

            g.setClip(0, 0, 176, 220);
            g.setColor(0x000000);
            g.drawString("按任意键", 89, 61, Graphics.TOP | Graphics.HCENTER);
            g.drawString("继续", 89, 81, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0xffff00);
            g.drawString("按任意键", 88, 60, Graphics.TOP | Graphics.HCENTER);
            g.drawString("继续", 88, 80, Graphics.TOP | Graphics.HCENTER);
        }

        // 胜利文字
        if (isWinning)
        {
            // Shown after clearing survival mode. Colours 0 (black) and yellow are drawn one pixel
            // apart, so the black copy acts as a shadow.
            g.setFont(fontLarge);
            int[] c = new int[2];
            c[1] = 0xffff00;
            for (int i = 0; i < c.length; i++)
            {
                g.setColor(c[i]);
                g.drawString("恭喜！", 89 - i, 51 - i, Graphics.TOP | Graphics.HCENTER);
                g.drawString("您获胜了", 89 - i, 51 - i + g.getFont().getHeight(), Graphics.TOP | Graphics.HCENTER);
            }
        }
        
        // 结局剧情
        if (readString)
        {
            // The ending covers the fight. The top 100 pixels hold the ending backdrop and the
            // character figure gameImages[xy], the lower part is blacked out and framed with the
            // four corner pieces of gameImages[3], and the story scrolls in the text box.
            g.setFont(fontMedium);
            g.setClip(0, 0, 176, 100);
            g.drawImage(backgroundImage0, 0, 0, 0);
            g.drawImage(gameImages[xy], 60, 30, 0);
            g.setColor(0x00);
            g.setClip(0, 100, 176, 190);
            g.fillRect(0, 100, 176, 190);
            drawImagePart(g, gameImages[3], 3, 100, 0, 0, 38, 43);
            drawImagePart(g, gameImages[3], 135, 100, 38, 0, 38, 43);
            drawImagePart(g, gameImages[3], 3, 191, 0, 43, 38, 43);
            drawImagePart(g, gameImages[3], 135, 191, 38, 43, 38, 43);
            drawTextBox(g);
        }
    }

    /**
     * 绘制图片的一部分
     * @param g
     * @param src
     * @param x
     * @param y
     * @param xScr
     * @param yScr
     * @param width
     * @param height
     */
    private final void drawImagePart(Graphics g, Image src, int x, int y, int xScr, int yScr, int width, int height)
    {
        // Shows the width by height region at (xScr, yScr) of src at (x, y) by clipping and
        // shifting the whole image, then restores the full-screen clip.
        g.setClip(x, y, width, height);
        g.drawImage(src, x - xScr, y - yScr, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 176, 220);
    }

    /**
     * 用数字图片绘制数字
     * @param g
     * @param number
     * @param x
     * @param y
     * @param up 位数
     */
    private final void drawNumber(Graphics g, int number, int x, int y, int up)
    {
        // Draws the lowest up digits of number from left to right, most significant first, using
        // divisor 10 to the power up - i - 1 for position i. For example, 100 with up 3 gives
        // digits 1, 0, 0; digits above the up positions are dropped.
        for (int i = 0; i < up; i++)
        {
            int b = 1;
            for (int s = 0; s < up - i - 1; s++)
            {
                b *= 10;
            }
            int a = number / b % 10;

            g.setClip(x + gameImages[13].getWidth() * i / 10, y, gameImages[13].getWidth() / 10, gameImages[13].getHeight());
            // Shifting the strip left by a glyph widths puts glyph a into clipped cell i.
            g.drawImage(gameImages[13], x + gameImages[13].getWidth() * (i - a) / 10, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * 绘制图片
     * @param g Graphics对象
     */
    public final void paint(Graphics g)
    {
        // Exceptions while drawing, such as from images not yet loaded, are swallowed, so the
        // frame is simply left incomplete.
        try
        {
            switch (curScreen)
            {
                case SCREEN_LOADING1:
                case SCREEN_LOADING2:
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, 176, 220);
                    if (logoImage != null && curScreen == SCREEN_LOADING2)
                    {
                        g.drawImage(logoImage, 88, 110, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    // The bar measures progress against the 43 game images; for example, progress
                    // 20 gives 125 * 20 / 43 = 58 pixels. Once the menu bundle pushes progress
                    // past 43, the bar is no longer drawn.
                    if (curScreen == SCREEN_LOADING2 && this.progress < 43 + 1 && this.progress > 0)
                    {
                        // 进度条
                        int k = 125 * this.progress / 43;
                        if (k > 125)
                        {
                            k = 125;
                        }
                        g.setColor(0xff0000);
                        g.fillRect(25, 170, k * 1, 5);

                        g.setColor(0);
                        g.drawRect(25, 170, 125, 5);
                    }
                    break;
                case SCREEN_TITLE:
                    // The logo is dropped once the title shows, and the portrait shake flags are
                    // cleared so that a new fight starts without them.
                    logoImage = null;
                    shakeRightPortrait = false;
                    shakeLeftPortrait = false;
                    drawTitle(g, 1);
                    // The title image is centred horizontally, and vertically within the area
                    // above the bottom 22 pixels, with the start prompt below it.
                    dx = (176 - imgTitle.getWidth()) / 2;
                    dy = (220 - imgTitle.getHeight() - 22) / 2;
                    g.drawImage(imgTitle, dx, dy, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(imgStart, 88, 181, Graphics.TOP | Graphics.HCENTER);
                    g.drawImage(gameImages[16], 88, 192, Graphics.TOP | Graphics.HCENTER);
                    break;
                case SCREEN_MENU:
                case SCREEN_MODE_SELECT:
                case SCREEN_MENU_PAUSED:
                {
                    this.drawTitle(g, 0);
                    int maxw = 0;
                    int maxh = 0;
                    // Each menu draws its item strings at a fixed column with row pitch hhh, the
                    // selected one in red and the rest in grey. The number of entries comes from
                    // num for that menu group.
                    if (curScreen == SCREEN_MENU)
                    {
                        hhh = 20;
                        dx = (176 - hhh * (num[0] - 1) - 16) / 2;
                        for (int i = 0; i < num[0]; i++)
                        {
                            maxw = gameImages[30 + i].getWidth();
                            maxh = gameImages[30 + i].getHeight();
                            g.setFont(fontMedium);
                            if (menuIndex == i)
                            {
                                g.setColor(0xb50900);
                                g.drawString(customItems[i], 71, 40 + hhh * i, 0);
                            }
                            else
                            {
                                g.setColor(0x787851);
                                g.drawString(customItems[i], 71, 40 + hhh * i, 0);
                            }
                        }
                    }
                    else if (curScreen == SCREEN_MODE_SELECT)
                    {
                        hhh = 25;
                        dx = (176 - hhh * (num[2] - 1) - 16) / 2;
                        for (int i = 0; i < num[2]; i++)
                        {
                            maxw = gameImages[38 + i].getWidth();
                            maxh = gameImages[38 + i].getHeight();
                            g.setFont(fontMedium);
                            if (menuIndex == i)
                            {
                                g.setColor(0xb50900);
                                g.drawString(mainItems[i], 61, 60 + hhh * i, 0);
                            }
                            else
                            {
                                g.setColor(0x787851);
                                g.drawString(mainItems[i], 61, 60 + hhh * i, 0);
                            }
                        }
                    }
                    else if (curScreen == SCREEN_MENU_PAUSED)
                    {
                        hhh = 20;
                        dx = (176 - hhh * (num[1] - 1) - 16) / 2;
                        for (int i = 0; i < num[1]; i++)
                        {
                            int p = i;
                            if (i == 2)
                            {
                                p = -1;
                            }
                            maxw = gameImages[36 + p].getWidth();
                            maxh = gameImages[36 + p].getHeight();
                            g.setFont(fontMedium);
                            if (menuIndex == i)
                            {
                                g.setColor(0xb50900);
                                g.drawString(pauseItems[i], 71, 40 + hhh * i + 30, 0);
                            }
                            else
                            {
                                g.setColor(0x787851);
                                g.drawString(pauseItems[i], 71, 40 + hhh * i + 30, 0);
                            }
                        }
                    }
                    break;
                }
                case SCREEN_HELP:
                    this.drawTitle(g, 0);
                    g.setFont(fontSmall);
                    g.setColor(0xcccc00);
                    hhh = g.getFont().getHeight();
                    // dx centres a column about eight font heights wide, and dy centres seven rows
                    // vertically.
                    dx = (176 - (g.getFont().getHeight() - 1) * 8) / 2;
                    dy = (220 - hhh * 7) / 2;
                    // When the last page is partial, only its remaining lines are drawn, so
                    // indexing stays within rules. With an exact multiple of seven lines, every
                    // page is full.
                    if (rules.length % 7 > 0)
                    {
                        if (menuIndex < helpPageCount - 1)
                        {
                            for (int i = 0; i < 7; i++)
                            {
                                g.drawString(rules[menuIndex * 7 + i], dx, dy + hhh * i, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                        else
                        {
                            for (int i = 0; i < rules.length % 7; i++)
                            {
                                g.drawString(rules[menuIndex * 7 + i], dx, dy + hhh * i, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }
                    else if (menuIndex < helpPageCount)
                    {
                        for (int i = 0; i < 7; i++)
                        {
                            g.drawString(rules[menuIndex * 7 + i], dx, dy + hhh * i, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    // 翻页箭头
                    if (menuIndex > 0 && menuIndex <= helpPageCount - 1)
                    {
                        // gameImages[7] holds two 13 by 7 arrows side by side. The left one is
                        // shown above the text when an earlier page exists, and the right one
                        // below when a later page exists.
                        drawImagePart(g, gameImages[7], 82, dy - 12, 0, 0, 13, 7);
                    }
                    if (menuIndex >= 0 && menuIndex < helpPageCount - 1)
                    {
                        drawImagePart(g, gameImages[7], 82, dy + hhh * 7 + 3, 13, 0, 13, 7);
                    }
                    break;
                case SCREEN_SETTINGS:
                {
                    this.drawTitle(g, 0);
                    hhh = 20 + 8;
                    // Labels start at x 44 and values are centred at valueX = 176 - 45 = 131, with
                    // rows 28 pixels apart.
                    dx = 44;
                    dy = (220 - hhh * 3 - 10 - 22) / 2;
                    int valueX = 176 - (dx + 10 - 9);
                    g.setFont(fontMedium);
                    for (int i = 0; i < settingLabels.length; i++)
                    {
                        if (i == 0)
                        {//声音
                            // Each value gets a black copy one pixel down and to the right as a
                            // shadow.
                            String strXJ = GAME_SETUP[i] == 0 ? "关" : "开";
                            g.setColor(0x000000);
                            g.drawString(strXJ, valueX + 1, dy + 1 + hhh * i, Graphics.TOP | Graphics.HCENTER);
                            g.setColor(0xffd649);
                            g.drawString(strXJ, valueX, dy + hhh * i, Graphics.TOP | Graphics.HCENTER);
                        }
                        else if (i == 1)
                        {//难度
                            String strBloom = isEasy() ? "容易" : "困难";
                            g.setColor(0x000000);
                            g.drawString(strBloom, valueX + 1, dy + 1 + hhh * i, Graphics.TOP | Graphics.HCENTER);
                            g.setColor(0xffd649);
                            g.drawString(strBloom, valueX, dy + hhh * i, Graphics.TOP | Graphics.HCENTER);
                        }
                        else if (i == 2)
                        {//回合
                            // The rounds setting r is shown as the match length 2r + 1; for
                            // example, setting 1 shows 3.
                            drawNumber(g, getRoundsToWin() * 2 + 1, valueX - gameImages[13].getWidth() / 10 / 2, dy + hhh * i + 2, 1);
                        }
                        else if (i == 3)
                        {//时间
                            // Time settings 0, 1 and 2 show 50, 100 and the no-limit image,
                            // matching the limits checked in updateRound.
                            if (getTimeSetting() == 0)
                            {
                                drawNumber(g, 50, valueX - gameImages[13].getWidth() / 10, dy + hhh * i + 2, 2);
                            }
                            else if (getTimeSetting() == 1)
                            {
                                drawNumber(g, 100, valueX - gameImages[13].getWidth() / 10 * 3 / 2, dy + hhh * i + 2, 3);
                            }
                            else if (getTimeSetting() == 2)
                            {//无限制
                                g.drawImage(gameImages[14], valueX, dy + hhh * i + 4, Graphics.TOP | Graphics.HCENTER);
                            }
                        }
                        if (menuIndex == i)
                        {
                            g.setClip(0, 0, 176, 220);
                            g.setColor(0xb50900);
                            g.drawString(settingLabels[i], dx + 1, dy + 1 + hhh * i, Graphics.TOP | Graphics.LEFT);
                        }
                        else
                        {
                            g.setClip(0, 0, 176, 220);
                            g.setColor(0x000000);
                            g.drawString(settingLabels[i], dx + 1, dy + 1 + hhh * i, Graphics.TOP | Graphics.LEFT);
                            g.setColor(0x5d593d);
                            g.drawString(settingLabels[i], dx, dy + hhh * i, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    break;
                }
                case SCREEN_ABOUT:
                    this.drawTitle(g, 0);
                    g.setFont(fontSmall);
                    g.setColor(0xcccc00);
                    hhh = g.getFont().getHeight();
                    dx = (176 - (g.getFont().getHeight() - 1) * 8) / 2;
                    dy = (220 - hhh * 7) / 2;
                    if (aboutText.length % 7 > 0)
                    {
                        if (menuIndex < aboutPageCount - 1)
                        {
                            for (int i = 0; i < 7; i++)
                            {
                                g.drawString(aboutText[menuIndex * 7 + i], dx, dy + hhh * i, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                        else
                        {
                            for (int i = 0; i < aboutText.length % 7; i++)
                            {
                                g.drawString(aboutText[menuIndex * 7 + i], dx, dy + hhh * i, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }
                    else if (menuIndex < aboutPageCount)
                    {
                        for (int i = 0; i < 7; i++)
                        {
                            g.drawString(aboutText[menuIndex * 7 + i], dx, dy + hhh * i, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    if (menuIndex > 0 && menuIndex <= aboutPageCount - 1)
                    {
                        drawImagePart(g, gameImages[7], 82, dy - 12, 0, 0, 13, 7);
                    }
                    if (menuIndex >= 0 && menuIndex < aboutPageCount - 1)
                    {
                        drawImagePart(g, gameImages[7], 82, dy + hhh * 7 + 3, 13, 0, 13, 7);
                    }
                    break;
                case SCREEN_CONNECT:
                    this.drawTitle(g, 0);
                    g.setFont(fontSmall);
                    g.setColor(0x5d593d);
                    hhh = g.getFont().getHeight() + 2;
                    dx = (176 - (g.getFont().getHeight() - 1) * 8) / 2;
                    dy = (220 - hhh * 5) / 2;
                    g.drawString("查看由《》", dx, dy + hhh * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("提供的经典手机游戏，", dx, dy + hhh * 1, Graphics.TOP | Graphics.LEFT);
                    g.drawString("需要网络连接（只收", dx, dy + hhh * 2, Graphics.TOP | Graphics.LEFT);
                    g.drawString("GPRS数据流量费）。", dx, dy + hhh * 3, Graphics.TOP | Graphics.LEFT);
                    g.drawString("是否连接？", 88, dy + hhh * 4, Graphics.TOP | Graphics.HCENTER);
                    break;
                case SCREEN_FIGHT_SELECT:
                    this.drawTitle(g, 2);
                    // 光标所在位置即当前正在选择的角色
                    if (!pp)
                    {
                        // Until the final pick, the cursor slot feeds whichever pick is active: l2
                        // while r2 is -1, and r2 afterwards.
                        if (r2 == -1)
                        {
                            l2 = r0 * 2 + l0;
                        }
                        else
                        {
                            r2 = r0 * 2 + l0;
                        }
                    }
                    if (!pp)
                    {
                        g.setFont(fontMedium);
                        g.setColor(0xcccc00);
                        g.drawString("选择角色", 88, 9, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(gameImages[16], 0, 190, Graphics.TOP | Graphics.LEFT);
                    }
                    else
                    {
                        g.setFont(fontMedium);
                        g.setColor(0xcccc00);
                        g.drawString("   加载中......", 88, 9, Graphics.TOP | Graphics.HCENTER);
                        g.drawImage(gameImages[16], 0, 190, Graphics.TOP | Graphics.LEFT);
                    }

                    if (!pp)
                    {
                        // Each of the seven slots first draws its frame. It then draws a frame
                        // variant by offsetting the strip by whole slot widths (one more for the
                        // cursor slot, two more for a slot that cannot be picked), followed by the
                        // character's portrait from the left column of gameImages[9], or from the
                        // right column when the slot cannot be picked.
                        for (int i = 0; i < 7; i++)
                        {
                            g.setClip(slotX(i), slotY(i), px, px);
                            g.drawImage(gameImages[11], slotX(i), slotY(i), Graphics.TOP | Graphics.LEFT);
                            int wh = i == r0 * 2 + l0 ? px : 0;
                            // 判定可否选取
                            if (slotSelectable(i))
                            {
                                g.drawImage(gameImages[11], slotX(i) - wh, slotY(i), Graphics.TOP | Graphics.LEFT);
                                g.setClip(slotX(i) + 2, slotY(i) + 2, gameImages[9].getWidth() / 2, gameImages[9].getHeight() / 7);
                                g.drawImage(gameImages[9], slotX(i) + 2, slotY(i) + 2 - gameImages[9].getHeight() / 7 * i, Graphics.TOP | Graphics.LEFT);
                            }
                            else
                            {
                                g.drawImage(gameImages[11], slotX(i) - wh - 2 * px, slotY(i), Graphics.TOP | Graphics.LEFT);
                                g.setClip(slotX(i) + 2, slotY(i) + 2, gameImages[9].getWidth() / 2, gameImages[9].getHeight() / 7);
                                g.drawImage(gameImages[9], slotX(i) + 2 - gameImages[9].getWidth() / 2,
                                        slotY(i) + 2 - gameImages[9].getHeight() / 7 * i, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }

                    if (!ok)
                    {
                        g.setClip(0, 0, 176, 220);
                        g.setColor(0x5f4c31);
                        // The left pick's figure stands on a shadow ellipse in the left half of
                        // the screen, with its name above it.
                        g.fillArc((88 - px) / 2 - gameImages[23 + l2].getWidth() / 2, 143,
                                gameImages[23 + l2].getWidth(), 8, 0, 360);
                        g.drawImage(gameImages[23 + l2], (88 - px) / 2, 150, Graphics.BOTTOM | Graphics.HCENTER);

                        int leX = (88 - px) / 2 - gameImages[8].getWidth() / 2;
                        g.setClip(leX + 12, 50, 50, 30);
                        g.setFont(fontSmall);
                        g.setColor(255, 255, 0);
                        g.drawString(labels[l2], leX + 12, 50, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0, 0, 176, 220);

                        if (r2 > -1)
                        {
                            g.setColor(0x5f4c31);
                            // The right pick is mirrored with drawRegion transform 2 so it faces
                            // the left pick, and wh places it in the right half.
                            int wh = (264 + px - gameImages[23 + r2].getWidth()) / 2;
                            g.fillArc(wh, 143, gameImages[23 + r2].getWidth(), 8, 0, 360);
                            // 对手镜像显示
                            g.drawRegion(gameImages[23 + r2], 0, 0,
                                    gameImages[23 + r2].getWidth(), gameImages[23 + r2].getHeight(), 2,
                                    wh, 150, Graphics.BOTTOM | Graphics.LEFT);

                            gameImages[8].getWidth();
                            g.setClip(80, 50, 150, 30);
                            g.setFont(fontSmall);
                            g.setColor(0xcccc00);
                            g.drawString(labels[r2], 166, 50, Graphics.TOP | Graphics.RIGHT);
                        }
                    }
                    else
                    {
                        g.setClip(0, 0, 176, 220);
                        g.setColor(0x5f4c31);
                        g.fillArc(88 - gameImages[23].getWidth() / 2, 143, gameImages[23].getWidth(), 8, 0, 360);
                        g.drawImage(gameImages[23], 88, 150, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                    g.setClip(0, 0, 176, 220);
                    // While loading, the gameImages[12] overlay is centred over the grid area.
                    if (pp && !ok)
                    {
                        g.drawImage(gameImages[12], 88, (220 - gameImages[12].getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
                    }
                    break;
                case SCREEN_FIGHT:
                    drawBattle(g);
                    break;
                case SCREEN_INTRO:
                    this.drawTitle(g, 1);
                    drawTextBox(g);
                    break;
                case SCREEN_RMB:
                    if (!isLoadRmb)
                    {
                        rmbImg = Image.createImage("/rmb.png");
                        isLoadRmb = true;
                        System.out.println("isLoadRmb ok");
                    }
                    
                    if (rmbImg != null)
                    {
                        g.drawImage(rmbImg, 10, 30, 0);
                        System.out.println("drawImagermbImg ok");
                    }
                    break;
                case SCREEN_DOWNLOAD:
                    if (!isLoadDownload)
                    {
                        downloadImg = Image.createImage("/download.png");
                        isLoadDownload = true;
                        System.out.println("isLoadDownload ok");
                    }
                    if (downloadImg != null)
                    {
                        g.drawImage(downloadImg, 0, 0, 0);
                        System.out.println("drawImagedownloadImg ok");
                    }
                    break;
                default:
                    break;
            }

            // Soft-key labels are drawn only for screens 3 to 14. This excludes loading, the fight
            // itself, the intro page and the 1000+ screens.
            if (curScreen >= SCREEN_TITLE && curScreen < SCREEN_FIGHT)
            {
                drawSoftKeys(g);
            }
        }
        catch (Exception e) {}
    }

    // ==================== 文字框 ====================

    /**
     * 按宽度把文字切分成行
     */
    public final void changeTextToStrings(int width, String text)
    {
        // Breaks text into textLines by width measured in fontMedium. When the run from rowStart
        // up to i grows wider than width, the line is cut one character earlier and the next line
        // starts at that character; a newline also ends a line, and the last character appends
        // whatever remains.
        rowCount = 0;
        int rowStart = 0;
        // Old lines are cleared first so that drawTextBox never shows text left over from a
        // previous story.
        for (int i = 0; i < textLines.length; i++)
        {
            textLines[i] = null;
        }
        for (int i = 0; i < text.length(); i++)
        {
            if (text.charAt(i) == '\n')
            {
                textLines[rowCount++] = text.substring(rowStart, i);
                rowStart = i;
            }
            else if (fontMedium.stringWidth(text.substring(rowStart, i)) > width)
            {
                // 超出宽度换行
                textLines[rowCount++] = text.substring(rowStart, i - 1);
                rowStart = i - 1;
            }
            if (i == text.length() - 1)
            { //到了尾部
                textLines[rowCount++] = text.substring(rowStart);
            }
        }
    }

    /**
     * 设置文字显示区域
     */
    public final void setTextBox(int x, int y, int width, int height, String text)
    {
        this.oneX = x;
        this.oneY = y;
        this.oneWidth = width;
        this.oneHeight = height;
        // Visible rows are height / 16 + 2 at a 16-pixel pitch, so partly scrolled lines at both
        // edges are still drawn; for example, height 60 gives 5 rows and height 40 gives 4.
        rowSingleHight = height / 16 + 2;
        // Scrolling restarts from the first line at offset 0.
        realRow = 0;
        chiefOneRow = 0;
        changeTextToStrings(width, text);
    }

    /**
     * 绘制滚动文字
     */
    public final void drawTextBox(Graphics g)
    {
        g.setClip(oneX, oneY, oneWidth, oneHeight);
        g.setColor(0xcccc00);
        // Rows from realRow onward are drawn 16 pixels apart and shifted up by chiefOneRow, so
        // each call to scrollText moves the text up by one pixel.
        for (int i = 0; i < rowSingleHight && i + realRow < rowCount; i++)
        {
            g.drawString(textLines[realRow + i], oneX, oneY - chiefOneRow + i * 16, 0);
        }
        g.setClip(0, 0, 176, 220);
    }

    /**
     * 文字向上滚动一像素
     * @return 是否还有未显示完的文字
     */
    public final boolean scrollText()
    {
        chiefOneRow++;
        if (chiefOneRow > 16)
        {
            chiefOneRow = 1;
            realRow++;
        }
        if (realRow >= rowCount)
        {
            return false;
        }
        return true;
    }

    // ==================== 键盘处理 ====================

    /**
     * 键盘按下
     * @param keyCode 键码
     */
    public final void keyPressed(int keyCode)
    {
        try
        {
            // Once the selection is loading, every key is ignored until the fight screen takes
            // over.
            if (curScreen == SCREEN_FIGHT_SELECT && pp)
            {
                return;
            }
            switch (curScreen)
            {
                case SCREEN_LOADING1:
                    // Any key skips the rest of the splash.
                    setScreen(SCREEN_LOADING2);
                    break;
                case SCREEN_TITLE:
                    setScreen(SCREEN_MENU);
                    break;
                case SCREEN_MENU:// 主菜单
                case SCREEN_MODE_SELECT:
                case SCREEN_MENU_PAUSED:
                    // Key 5 and key codes -6 and -5 confirm the highlighted entry; -7 is handled
                    // as the right soft key.
                    if (keyCode == KEY_NUM5 || keyCode == -6 || keyCode == -5)
                    {
                        if (curScreen == SCREEN_MENU)
                        {
                            switch (menuIndex)
                            {
                                case 0:// 开始
                                    setScreen(SCREEN_MODE_SELECT);
                                    break;
                                case 1:// 帮助
                                    setScreen(SCREEN_HELP);
                                    break;
                                case 2:// 设置
                                    setScreen(SCREEN_SETTINGS);
                                    break;
                                case 3:// 关于
                                    setScreen(SCREEN_ABOUT);
                                    break;
                                case 4:// 退出
                                    setScreen(SCREEN_EXIT);
                                    break;
                                default:
                                    break;
                            }
                        }
                        else if (curScreen == SCREEN_MENU_PAUSED)
                        {// 暂停菜单
                            switch (menuIndex)
                            {
                                case 0:// 帮助
                                    setScreen(SCREEN_HELP);
                                    break;
                                case 1:// 设置
                                    setScreen(SCREEN_SETTINGS);
                                    break;
                                case 2:// 主菜单
                                    setScreen(SCREEN_MENU);
                                    break;
                                default:
                                    break;
                            }
                        }
                        else if (curScreen == SCREEN_MODE_SELECT)
                        {// 模式选择
                            // Each new game grants three continues, which offerContinue uses up.
                            continuesLeft = 3;
                            switch (menuIndex)
                            {
                                case 0:// 斗魂模式
                                    // This mode sets isL, so getOpponentCount allows only the
                                    // first character to be picked, and the intro story is shown
                                    // before character select.
                                    oneOnOne = false;
                                    isL = true;
                                    gameMode = GAMEMODE_CAMPAIGN;
                                    setScreen(SCREEN_INTRO);
                                    break;
                                case 1:// 对决模式
                                    isL = false;
                                    oneOnOne = true;
                                    gameMode = GAMEMODE_DUEL;
                                    // These modes go to the SCREEN_RMB page by assigning curScreen
                                    // directly, so the screen history is not shifted; the forced
                                    // repaint shows the page at once.
                                    curScreen = SCREEN_RMB;
                                    repaint();
                                    serviceRepaints();
                                    break;
                                case 2:// 生存模式
                                    isL = false;
                                    oneOnOne = true;
                                    gameMode = GAMEMODE_SURVIVAL;
                                    curScreen = SCREEN_RMB;
                                    repaint();
                                    serviceRepaints();
                                    break;
                                case 3:
                                    curScreen = SCREEN_DOWNLOAD;
                                    repaint();
                                    serviceRepaints();
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    else if (keyCode == -7)
                    { // 右软键
                        if (curScreen == SCREEN_MENU_PAUSED)
                        {
                            timer0 += System.currentTimeMillis() - timer0;
                            setScreen(SCREEN_BACK);
                        }
                        else if (curScreen == SCREEN_MODE_SELECT)
                        {
                            setScreen(SCREEN_MENU);
                        }
                        break;
                    }
                    // menuGroup selects the entry count in num for this menu (0 main, 1 pause, 2
                    // mode select), and up and down wrap around at both ends.
                    if (curScreen == SCREEN_MENU)
                    {
                        menuGroup = 0;
                    }
                    else if (curScreen == SCREEN_MENU_PAUSED)
                    {
                        menuGroup = 1;
                    }
                    else if (curScreen == SCREEN_MODE_SELECT)
                    {
                        menuGroup = 2;
                    }
                    if (keyCode == KEY_NUM2 || getGameAction(keyCode) == UP)
                    {
                        menuIndex = menuIndex > 0 ? menuIndex - 1 : num[menuGroup] - 1;
                        needsRepaint = true;
                        return;
                    }
                    else if (keyCode == KEY_NUM8 || getGameAction(keyCode) == DOWN)
                    {
                        menuIndex = menuIndex < num[menuGroup] - 1 ? menuIndex + 1 : 0;
                        needsRepaint = true;
                        return;
                    }
                    break;
                case SCREEN_HELP:
                    if (keyCode == -7)
                    { // 右软键
                        setScreen(SCREEN_BACK);
                        break;
                    }
                    else if (keyCode == KEY_NUM2 || getGameAction(keyCode) == UP)
                    {
                        // Help paging stops at the first and last pages instead of wrapping.
                        if (menuIndex > 0)
                        {
                            menuIndex--;
                        }
                        needsRepaint = true;
                        return;
                    }
                    else if (keyCode == KEY_NUM8 || getGameAction(keyCode) == DOWN)
                    {
                        if (menuIndex < helpPageCount - 1)
                        {
                            menuIndex++;
                        }
                        needsRepaint = true;
                        return;
                    }
                    break;
                case SCREEN_SETTINGS:
                    if (keyCode == KEY_NUM5 || keyCode == -6 || keyCode == -5)
                    {
                        // Confirm cycles the highlighted setting through its SETTING_VALUE_COUNTS
                        // range: sound and difficulty toggle between 0 and 1, while rounds and time
                        // run 0, 1, 2 and wrap, so rounds 2 becomes 0. Turning sound off also stops
                        // the current effect.
                        GAME_SETUP[menuIndex]++;
                        if (GAME_SETUP[menuIndex] >= SETTING_VALUE_COUNTS[menuIndex])
                        {
                            GAME_SETUP[menuIndex] = 0;
                        }
                        if (menuIndex == 0 && GAME_SETUP[0] == 0)
                        {
                            stopSound();
                        }
                        needsRepaint = true;
                        break;
                    }
                    else if (keyCode == -7)
                    { // 右软键
                        // Settings are written to the record store only when this screen is left
                        // with the right soft key.
                        saveSettings();
                        setScreen(SCREEN_BACK);
                        break;
                    }
                    else if (keyCode == KEY_NUM2 || getGameAction(keyCode) == UP)
                    {
                        menuIndex = menuIndex > 0 ? menuIndex - 1 : settingLabels.length - 1;
                        needsRepaint = true;
                        return;
                    }
                    else if (keyCode == KEY_NUM8 || getGameAction(keyCode) == DOWN)
                    {
                        menuIndex = menuIndex < settingLabels.length - 1 ? menuIndex + 1 : 0;
                        needsRepaint = true;
                        return;
                    }
                    break;
                case SCREEN_ABOUT:
                    if (keyCode == -7)
                    { // 右软键
                        setScreen(SCREEN_BACK);
                        break;
                    }
                    else if (keyCode == KEY_NUM2 || getGameAction(keyCode) == UP)
                    {
                        if (menuIndex > 0)
                        {
                            menuIndex--;
                        }
                        needsRepaint = true;
                        return;
                    }
                    else if (keyCode == KEY_NUM8 || getGameAction(keyCode) == DOWN)
                    {
                        if (menuIndex < aboutPageCount - 1)
                        {
                            menuIndex++;
                        }
                        needsRepaint = true;
                        return;
                    }
                    break;
                case SCREEN_CONNECT:
                    // Only the right soft key leaves this page, going back one screen; every other
                    // key is ignored.
                    if (keyCode == -6 || keyCode != -7)
                    {
                        break;
                    }
                    setScreen(SCREEN_BACK);
                    break;
                case SCREEN_FIGHT_SELECT:
                    // Keys other than confirm move the cursor or leave the screen; confirm takes
                    // the cursor slot.
                    if (keyCode != KEY_NUM5 && keyCode != -6 && keyCode != -5)
                    {
                        if (keyCode == -7)
                        {
                            setScreen(SCREEN_MODE_SELECT);
                            break;
                        }
                        if (keyCode == KEY_NUM2 || getGameAction(keyCode) == UP)
                        {
                            // Moving up wraps from row 0 to row 3. If that slot cannot be picked,
                            // one more row is tried, wrapping at getOpponentCount() / 2; for
                            // example, with seven characters, column 1 and row 0, row 3 gives slot
                            // 7, which is out of range, so row 2 and slot 5 are taken.
                            int row = r0 > 0 ? r0 - 1 : 3;
                            if (slotSelectable(row * 2 + l0))
                            {
                                r0 = row;
                            }
                            else
                            {
                                int nextRow = row > 0 ? row - 1 : getOpponentCount() / 2;
                                if (slotSelectable(nextRow * 2 + l0))
                                {
                                    r0 = nextRow;
                                }
                            }
                            needsRepaint = true;
                            return;
                        }
                        if (keyCode == KEY_NUM8 || getGameAction(keyCode) == DOWN)
                        {
                            // Moving down mirrors the up case. When neither tried slot can be
                            // picked, the cursor stays where it is.
                            int row = r0 < 3 ? r0 + 1 : 0;
                            if (slotSelectable(row * 2 + l0))
                            {
                                r0 = row;
                            }
                            else
                            {
                                int nextRow = row < getOpponentCount() / 2 ? row + 1 : 0;
                                if (slotSelectable(nextRow * 2 + l0))
                                {
                                    r0 = nextRow;
                                }
                            }
                            needsRepaint = true;
                            return;
                        }
                        if (keyCode == KEY_NUM4 || getGameAction(keyCode) == LEFT
                                || keyCode == KEY_NUM6 || getGameAction(keyCode) == RIGHT)
                        {
                            // Switching column is refused when the slot beside the cursor cannot
                            // be picked, as with the lone slot 6.
                            int col = l0 == 0 ? 1 : 0;
                            if (slotSelectable(r0 * 2 + col))
                            {
                                l0 = col;
                            }
                            needsRepaint = true;
                            return;
                        }
                        break;
                    }
                    // 双人对战时先选左边再选右边
                    if (r2 == -1 && (gameMode == GAMEMODE_PRACTICE || gameMode == GAMEMODE_DUEL))
                    {
                        // In the modes where both fighters are chosen, the first confirm fixes the
                        // left pick. Setting r2 to 0 makes paint feed the cursor slot into r2 from
                        // now on, and the cursor column flips, to row 0 when the slot beside it
                        // cannot be picked, as beside the lone slot 6.
                        r2 = 0;
                        l0 = 1 - l0;
                        if (!slotSelectable(r0 * 2 + l0))
                        {
                            r0 = 0;
                        }
                        repaint();
                        serviceRepaints();
                        break;
                    }
                    // The final confirm starts loading. In the modes with automatic opponents, the
                    // first opponent is character 0, or character 1 when the player chose 0.
                    pp = true;
                    if (gameMode == GAMEMODE_CAMPAIGN || gameMode == GAMEMODE_SURVIVAL)
                    {
                        r2 = 0;
                        if (l2 == 0)
                        {
                            r2 = 1;
                        }
                    }
                    timer1 = 0L;
                    repaint();
                    serviceRepaints();
                    // startRound runs on this event thread and its sleeps block it until the fight
                    // screen is set.
                    startRound(l2, r2);
                    break;

                case SCREEN_FIGHT:// 游戏开始
                    // During the continue prompt, any key restarts the match against the same
                    // opponent with fresh fighters and reset win counts.
                    if (continuePrompt)
                    {
                        // 续关, 重新开始本场
                        setScreen(SCREEN_FIGHT_SELECT);
                        selectOpponents(player0.getType(), player1.getType());
                        startRound(player0.getType(), player1.getType());
                        return;
                    }
                    if (keyCode == -7)
                    { // 右软键
                        setScreen(SCREEN_MENU_PAUSED);
                        break;
                    }
                    // Movement and attack keys map to Fighter.setState codes 1 to 8, and key 5
                    // maps to trySpecial. In training, each key is refused until the step that
                    // teaches it, and the pressed flags record it for updateTraining.
                    if (keyCode == KEY_NUM4 || getGameAction(keyCode) == LEFT)
                    {
                        player0.setState(1);
                        pressed1 = true;
                    }
                    else if (keyCode == KEY_NUM6 || getGameAction(keyCode) == RIGHT)
                    {
                        player0.setState(2);
                        pressed2 = true;
                    }
                    else if (keyCode == KEY_NUM2 || getGameAction(keyCode) == UP)
                    {// 跳
                        if (gameMode == GAMEMODE_TRAINING && stage < 1)
                        {//教学还没到这一步
                            break;
                        }
                        player0.setState(3);
                        pressed3 = true;
                    }
                    else if (keyCode == KEY_NUM8 || getGameAction(keyCode) == DOWN)
                    {// 防御
                        if (gameMode == GAMEMODE_TRAINING && stage < 2)
                        {
                            break;
                        }
                        player0.setState(4);
                        pressed4 = true;
                    }
                    else if (keyCode == KEY_NUM3)
                    {
                        if (gameMode == GAMEMODE_TRAINING && stage < 3)
                        {
                            break;
                        }
                        player0.setState(5);
                        pressed5 = true;
                    }
                    else if (keyCode == KEY_NUM1)
                    {
                        if (gameMode == GAMEMODE_TRAINING && stage < 3)
                        {
                            break;
                        }
                        player0.setState(6);
                        pressed6 = true;
                    }
                    else if (keyCode == KEY_NUM9)
                    {
                        if (gameMode == GAMEMODE_TRAINING && stage < 4)
                        {
                            break;
                        }
                        player0.setState(7);
                        pressed7 = true;
                    }
                    else if (keyCode == KEY_NUM7)
                    {
                        if (gameMode == GAMEMODE_TRAINING && stage < 4)
                        {
                            break;
                        }
                        player0.setState(8);
                        pressed8 = true;
                    }
                    else if (keyCode == KEY_NUM5 || keyCode == -5)
                    {// 特殊攻击
                        if (gameMode == GAMEMODE_TRAINING && stage < 5)
                        {
                            break;
                        }
                        player0.trySpecial();
                        pressed9 = true;
                    }
                    else if (keyCode == KEY_STAR)
                    {
                        // Key * flips the sound setting and saves it at once.
                        toggleSound();
                    }
                    break;
                case SCREEN_RMB:
                    // The right soft key goes back to mode select. Confirm sends the unlock text
                    // message and opens character select on success, while a failed send closes
                    // the MIDlet.
                    if (keyCode == -7)
                    {
                        setScreen(SCREEN_MODE_SELECT);
                    }
                    if (keyCode != -6 && keyCode != -5 && keyCode != KEY_NUM5)
                    {
                        break;
                    }
                    if (sendUnlockSms())
                    {
                        setScreen(SCREEN_FIGHT_SELECT);
                        break;
                    }
                    midlet.quit();
                    break;
                case SCREEN_DOWNLOAD:
                    if (keyCode == -7)
                    {
                        setScreen(SCREEN_MODE_SELECT);
                    }
                    // Confirm here also sends the unlock message first; only a successful send
                    // goes on to the platform request and then closes the MIDlet.
                    if (keyCode != -6 && keyCode != -5 && keyCode != KEY_NUM5 || !sendUnlockSms())
                    {
                        break;
                    }
                    midlet.platformRequest("http://203.0.113.10/bfc/wappushgame/1/game/xscq/mlgj_K700.jad");
                    midlet.quit();
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {}
    }

    /**
     * 松开按键
     * @param keyCode 键码
     */
    public final void keyReleased(int keyCode)
    {
        // Releasing any key while walking (action 1 or 2) returns player0 to action 0, so walking
        // lasts only while the key is held.
        if (curScreen == SCREEN_FIGHT && player0 != null
                && (player0.getState() == 1 || player0.getState() == 2))
        {
            player0.setState(0);
        }
    }

    // ==================== 选人界面 ====================

    private final int slotX(int i)
    {
        // Slots 0 to 5 form two columns that meet at the screen centre, with even indexes on the
        // left and odd ones on the right; slot 6 is centred below them. For example, px 30 gives x
        // 58 for slot 0, 88 for slot 1 and 73 for slot 6.
        if (i < 6)
        {
            return 88 - (1 - i % 2) * px;
        }
        return 88 - px / 2;
    }

    private final int slotY(int i)
    {
        // Rows are px apart with two slots per row, starting where three rows would be centred in
        // the 198 pixels above the soft keys, less 5. For example, px 30 puts row 0 at y 49 and
        // row 3 at y 139.
        return (198 - px * 3) / 2 + px * (i / 2) - 5;
    }

    private final boolean slotSelectable(int i)
    {
        // A slot can be picked when its index is below getOpponentCount; for the second pick it
        // must also differ from the left pick l2.
        if (r2 == -1)
        {
            if (i < getOpponentCount())
            {
                return true;
            }
            return false;
        }
        if (i < getOpponentCount() && i != l2)
        {
            return true;
        }
        return false;
    }
    
    /**
     * 设置选人界面的状态
     * @param who 左边角色
     * @param who2 右边角色
     * @param bo 是否加载中
     * @param ok 是否只显示预览
     */
    public final void setSelection(int who, int who2, boolean bo, boolean ok)
    {
        // Resets the cursor to slot 0 and forces the given picks; bo sets the loading state and ok
        // the single-figure preview.
        this.pp = bo;
        this.ok = ok;
        this.l0 = 0;
        this.r0 = 0;
        this.l2 = who;
        this.r2 = who2;
        repaint();
    }
    
    /**
     * 选人方法
     * @param who 我的角色
     * @param who2 对手角色
     */
    public final void selectOpponents(int who, int who2)
    {
        // Used before a rematch or the next fight: it shows the chosen pair in the loading state
        // while startRound rebuilds the fighters.
        setSelection(who, who2, true, false);
    }

    /**
     * 释放左边的角色
     */
    private final void disposeLeftFighter()
    {
        // release runs before the reference is dropped, and a short pause follows either way.
        if (player0 != null)
        {
            player0.release();
            player0 = null;
        }
        sleep(200);
    }

    /**
     * 释放右边的角色
     */
    private final void disposeRightFighter()
    {
        if (player1 != null)
        {
            player1.release();
            player1 = null;
        }
        sleep(200);
    }

    /**
     * 创建双方角色并开始比赛
     * @param who 我方
     * @param who2 对方
     */
    private final void startRound(int who, int who2)
    {
        // When loading, the soft keys are cleared and the loading view is flushed to the screen
        // before the slow setup.
        if (pp)
        {
            setMenuLayout(SCREEN_FIGHT_SELECT);
            repaint();
            serviceRepaints();
        }
        readString = false;
        isWinning = false;
        continuePrompt = false;
        abandoned = false;

        // 根据对手选择场景
        if (who2 < 2)
        {
            // The arena follows the opponent in pairs: opponents 0 and 1 use arena 0, 2 and 3
            // arena 1, 4 and 5 arena 2, and 6 arena 3.
            arena = 0;
        }
        else if (who2 < 4)
        {
            arena = 1;
        }
        else if (who2 < 6)
        {
            arena = 2;
        }
        else
        {
            arena = 3;
        }

        // The old scenery references are dropped before the new ones are set: the near layer from
        // menuImages 6 + arena and the far layer from menuImages 2 + arena.
        hillImages[0] = null;
        hillImages[1] = null;
        sleep(200);
        try
        {
            hillImages[0] = menuImages[6 + arena];
            hillImages[1] = menuImages[2 + arena];
        }
        catch (Exception ex)
        {}
        sleep(200);

        // Both fighters are released and rebuilt for every match, and the boolean passed to
        // Fighter marks the right-hand side, which the computer plays.
        disposeLeftFighter();
        if (player0 == null)
        {
            player0 = new Fighter(this, false);
        }
        player0.load(who);
        disposeRightFighter();
        if (player1 == null)
        {
            player1 = new Fighter(this, true);
        }
        player1.load(who2);
        // Survival mode starts the player with doubled health, and resetRound then carries that
        // value across rounds.
        if (gameMode == GAMEMODE_SURVIVAL)
        {
            player0.health = player0.health * 2;
        }
        sleep(200);
        // Match counters start over, and resetRound then sets up round 1.
        mRound = 0;
        mWinCount[0] = 0;
        mWinCount[1] = 0;

        resetRound();
        setScreen(SCREEN_FIGHT);
        sleep(200);
    }

    /**
     * 重置回合
     */
    private final void resetRound()
    {
        // Camera, frame counter, elapsed seconds and banner are reset before each round.
        viewX = 0;
        frameCount = 0L;
        clockSeconds = 0;
        bannerTicks = 0;
        
        int health = 0;
        // In survival mode, health is saved around Fighter.reset and put back, so damage carries
        // between rounds; a saved 0 is replaced by the full maximum.
        if (gameMode == GAMEMODE_SURVIVAL)
        {
            health = player0.health;
        }
        player0.reset();
        // 生存模式保留生命
        if (gameMode == GAMEMODE_SURVIVAL)
        {
            player0.health = health;
            if (health == 0)
            {
                player0.health = GameData.maxHealths[player0.getType()];
            }
        }
        player1.reset();
        
        // With a rounds setting r above 0, each round is numbered, and the deciding round (3 when
        // r is 1, 5 when r is 2) is announced as the final one. A single-round match just shows
        // the start message.
        if (getRoundsToWin() != 0 && gameMode != GAMEMODE_PRACTICE)
        {
            mRound++;
            if ((mRound == 3 && getRoundsToWin() == 1) || (mRound == 5 && getRoundsToWin() == 2))
            {
                resultStr = "最 终 战";
            }
            else
            {
                resultStr = "第 " + mRound + " 战";
            }
        }
        else
        {
            resultStr = "开始！";
        }
        
        roundWon = false;
        overTime = false;

        // In fights, the timer resumes and the 20-tick opening banner starts; the clock itself
        // starts only when updateRound sees the banner end.
        if (gameMode != GAMEMODE_TRAINING)
        {
            resumeTimer();
            startCountdown();
            return;
        }
        // 教学模式从第一步开始
        stage = 0;
        // Training starts at step 0 with no keys recorded, and uses timer0 as its own time base.
        stepDelay = 0;
        pressed1 = false;
        pressed2 = false;
        pressed3 = false;
        pressed4 = false;
        pressed5 = false;
        pressed6 = false;
        pressed7 = false;
        pressed8 = false;
        pressed9 = false;
        resumeTimer();
        timer0 = System.currentTimeMillis();
    }

    /**
     * 显示提示条
     */
    public final void startCountdown()
    {
        // 20 ticks of banner: the first five animate it open, and its first tick pauses the fight.
        bannerTicks = 20;
    }

    /**
     * 继续计时
     */
    public final void resumeTimer()
    {
        // Shifts timer0 forward by the time spent paused since pauseTimer stored timer1, so
        // elapsed time measured from timer0 skips the pause; it also clears overRound.
        isPaused = false;
        timer0 += System.currentTimeMillis() - timer1;
        overRound = false;
    }

    /**
     * 处理比赛结束
     */
    public final void handleRoundEnd()
    {
        // Modes without continues release both fighters and return to mode select. The two
        // campaign modes offer a continue after a loss while continuesLeft remains; otherwise they
        // move on to the next opponent, or to the menu after a loss.
        if (gameMode == GAMEMODE_PRACTICE)
        {
            disposeLeftFighter();
            disposeRightFighter();
            setScreen(SCREEN_MODE_SELECT);
            return;
        }
        else if (gameMode == GAMEMODE_DUEL)
        {
            disposeLeftFighter();
            disposeRightFighter();
            setScreen(SCREEN_MODE_SELECT);
            return;
        }
        else if (gameMode == GAMEMODE_CAMPAIGN)
        {
            if (abandoned)
            {
                disposeLeftFighter();
                disposeRightFighter();
                setScreen(SCREEN_MODE_SELECT);
                return;
            }
            if (!isMatchWon() && continuesLeft > 0)
            {
                offerContinue();
            }
            else
            {
                nextCampaignOpponent();
            }
            repaint();
            return;
        }
        else if (gameMode == GAMEMODE_SURVIVAL)
        {
            if (abandoned)
            {
                disposeLeftFighter();
                disposeRightFighter();
                setScreen(SCREEN_MODE_SELECT);
                return;
            }
            if (!isMatchWon() && continuesLeft > 0)
            {
                offerContinue();
            }
            else
            {
                nextSurvivalOpponent();
            }
            repaint();
            return;
        }
        else if (gameMode == GAMEMODE_TRAINING)
        {
            disposeLeftFighter();
            disposeRightFighter();
            setScreen(SCREEN_MODE_SELECT);
        }
    }

    /**
     * 暂停计时
     */
    public final void pauseTimer()
    {
        // Stores the pause start in timer1 for resumeTimer.
        isPaused = true;
        timer1 = System.currentTimeMillis();
    }

    /**
     * 一方被击败时调用
     * @param deadFighter 被击败的角色
     */
    public final void onFighterDefeated(Fighter deadFighter)
    {
        // The winner is whichever side was not passed in. A left win increments mWinCount[0] and
        // plays effect 4; a right win increments mWinCount[1] and plays effect 5.
        Fighter winnerFighter = player1;
        if (player1 == deadFighter)
        {
            winnerFighter = player0;
            mWinCount[0]++;
            playSound((byte)4);// 左边获胜
            // 生存模式获胜奖励生命
            if (gameMode == GAMEMODE_SURVIVAL)
            {
                // A survival win restores a quarter of the maximum, capped at twice the maximum.
                // With maximum 120 and health 200 the result is 200 + 30 = 230, while starting
                // from 220 the result is held at 240.
                int health = player0.health + GameData.maxHealths[player0.getType()] / 4;
                if (health > GameData.maxHealths[player0.getType()] * 2)
                {
                    health = GameData.maxHealths[player0.getType()] * 2;
                }
                player0.health = health;
            }
        }
        else
        {
            mWinCount[1]++;//  右边获胜
            playSound((byte)5);
        }
        // The banner names the winner from GameData.localizedNames, and roundWon tells updateRound
        // that this banner ends a round.
        resultStr = GameData.localizedNames[winnerFighter.getType()] + "获胜！";
        startCountdown();
        roundWon = true;
    }

    /**
     * 判断玩家是否赢得比赛
     * @return 玩家胜场是否已够
     */
    public final boolean isMatchWon()
    {
        // The player needs one more win than the rounds setting: setting 0 means a single win, 1
        // means 2 wins and 2 means 3 wins.
        if (mWinCount[0] > getRoundsToWin())
        {
            return true;
        }
        return false;
    }

    /**
     * 对战模式每帧的更新
     */
    private final void updateRound()
    {
        Fighter leftFighter = player0;
        // The player's character is kept before anything changes, so the matching ending can be
        // chosen.
        int lastSelected = leftFighter.getType();
        // While a banner is up, this only counts it down; the rest of the round's work happens in
        // the else branch.
        if (bannerTicks > 0)
        {
            bannerTicks--;
            if (bannerTicks == 0)
            {
                // An opening banner (neither roundWon nor overTime set) ends by resuming the timer
                // and restarting the clock.
                if (!roundWon && !overTime)
                {
                    // 开场提示结束, 开始计时
                    resumeTimer();
                    timer0 = System.currentTimeMillis();
                    return;
                }
                // While neither side has more wins than the rounds setting, the match goes on and
                // a new round starts after 3 seconds. A time-out adds no win, so it always leads
                // here.
                if (mWinCount[0] <= getRoundsToWin() && mWinCount[1] <= getRoundsToWin())
                {// 比赛继续
                    sleep(3000);
                    resetRound();
                    return;
                }
                if (mWinCount[0] > mWinCount[1])
                {
                    playSound((byte)4);
                }
                else
                {
                    playSound((byte)5);
                }

                // The match is over: overRound hands control to handleRoundEnd after the 3-second
                // pause.
                overRound = true;
                sleep(3000);

                if (isMatchWon() && (gameMode == GAMEMODE_CAMPAIGN || gameMode == GAMEMODE_SURVIVAL))
                {
                    int lastSelectedFighter1 = player0.getType();
                    int lastSelectedFighter2 = player1.getType();

                    // Opponents come in index order, skipping the player's own character; for
                    // example, player 2 meets 3 after beating 1. When no index below 7 remains,
                    // the campaign is complete.
                    int nextOpponent = lastSelectedFighter2 + 1;
                    if (nextOpponent == lastSelectedFighter1)
                    {
                        nextOpponent++;
                    }

                    // 已击败所有对手
                    if (nextOpponent >= 7)
                    {
                        // The first campaign mode shows the fighter's ending: it records unlock
                        // progress, keeps the round running so the text scrolls, and picks story n
                        // with figure image 23 + n. Survival mode shows the win message instead,
                        // for 3 seconds before handleRoundEnd leads to the menu.
                        readString = gameMode == GAMEMODE_CAMPAIGN;
                        if (readString)
                        {
                            setUnlockedStage((byte)(getOpponentCount() + 1));
                            overRound = false;

                            // 显示结局剧情
                            switch (lastSelected)
                            {
                                case 0:
                                    setTextBox(15, 140, 146, 40, story0);
                                    xy = 23;
                                    break;
                                case 1:
                                    setTextBox(15, 140, 146, 40, story1);
                                    xy = 24;
                                    break;
                                case 2:
                                    setTextBox(15, 140, 146, 40, story2);
                                    xy = 25;
                                    break;
                                case 3:
                                    setTextBox(15, 140, 146, 40, story3);
                                    xy = 26;
                                    break;
                                case 4:
                                    setTextBox(15, 140, 146, 40, story4);
                                    xy = 27;
                                    break;
                                case 5:
                                    setTextBox(15, 140, 146, 40, story5);
                                    xy = 28;
                                    break;
                                case 6:
                                    setTextBox(15, 140, 146, 40, story6);
                                    xy = 29;
                                    break;
                                default:
                                    break;
                            }
                        }
                        isWinning = gameMode == GAMEMODE_SURVIVAL;
                        repaint();
                        if (isWinning)
                        {
                            sleep(3000);
                        }
                        return;
                    }
                }
            }
        }
        else
        {
            tickCount++;
            // One in-fight second is counted every ten ticks.
            if (tickCount % 10 == 0)
            {
                clockSeconds++;
            }
            // The camera follows the midpoint between the two fighters.
            viewX = (player1.getX() + player0.getX()) / 2;
            frameCount += 1L;
            if (gameMode == GAMEMODE_DUEL || gameMode == GAMEMODE_CAMPAIGN || gameMode == GAMEMODE_SURVIVAL)
            {
                // Time setting 0 ends the round at 50 counted seconds and setting 1 at 100;
                // setting 2 never ends it.
                if (getTimeSetting() == 0 && clockSeconds >= 50 || getTimeSetting() == 1 && clockSeconds >= 100)
                {// 时间到
                    resultStr = "时间结束！";
                    startCountdown();
                    overTime = true;
                }
            }
        }
    }

    /**
     * 教学模式每帧的更新
     */
    private final void updateTraining()
    {
        // Elapsed seconds are measured from the training start in timer0 and feed the special
        // gauge.
        clockSeconds = (int)(System.currentTimeMillis() - timer0) / 1000;
        // Training keeps player1 a fixed 100 pixels ahead of player0, with the camera 50 pixels
        // ahead of player0.
        player1.setX(player0.getX() + 100);
        viewX = player0.getX() + 50;
        frameCount += 1L;

        // Each step waits for its keys: 4 and 6, then 2, then 8, then 1 and 3, then 7 and 9, then
        // 5. Once they are pressed, it holds 50 ticks before stage advances to the next tip.
        if (stepDelay == 0)
        {
            // 完成当前步骤的按键后等待一段时间
            if (stage == 0 && pressed1 && pressed2)
            {
                stepDelay = 50;
                return;
            }
            else if (stage == 1 && pressed3)
            {
                stepDelay = 50;
                return;
            }
            else if (stage == 2 && pressed4)
            {
                stepDelay = 50;
                return;
            }
            else if (stage == 3 && pressed5 && pressed6)
            {
                stepDelay = 50;
                return;
            }
            else if (stage == 4 && pressed7 && pressed8)
            {
                stepDelay = 50;
                return;
            }
            else if (stage == 5 && pressed9)
            {
                stepDelay = 50;
                return;
            }
        }
        else
        {
            stepDelay--;
            if (stepDelay == 0)
            {// 进入下一步
                stage++;
            }
        }
    }

    /**
     * 进入续关倒数
     */
    public final void offerContinue()
    {
        // Starts the 10-second continue prompt, timed from now, and uses up one continue;
        // overRound is cleared so that the run loop shows the prompt.
        continuePrompt = true;
        timer0 = System.currentTimeMillis();
        continuesLeft--;
        repaint();
        overRound = false;
    }

    /**
     * 斗魂模式进入下一位对手
     */
    private final void nextCampaignOpponent()
    {
        // After a loss, the campaign ends at the menu.
        if (!isMatchWon())
        {
            setScreen(SCREEN_MENU);
            return;
        }
        int lastSelectedFighter1 = player0.getType();
        int lastSelectedFighter2 = player1.getType();

        int nextOpponent = lastSelectedFighter2 + 1;
        if (nextOpponent == lastSelectedFighter1)
        {
            nextOpponent++;
        }

        if (nextOpponent >= 7)
        {
            setScreen(SCREEN_MENU);
            return;
        }
        setScreen(SCREEN_FIGHT_SELECT);
        selectOpponents(lastSelectedFighter1, nextOpponent);
        startRound(lastSelectedFighter1, nextOpponent);
    }

    /**
     * 生存模式进入下一位对手, 保留生命值
     */
    private final void nextSurvivalOpponent()
    {
        if (!isMatchWon())
        {
            setScreen(SCREEN_MENU);
            return;
        }
        int lastSelectedFighter1 = player0.getType();
        int lastSelectedFighter2 = player1.getType();
        // Health is saved here and restored after startRound, which would otherwise set it afresh
        // and double it.
        int blood = player0.health;
        int nextOpponent = lastSelectedFighter2 + 1;
        if (nextOpponent == lastSelectedFighter1)
        {
            nextOpponent++;
        }

        if (nextOpponent >= 7)
        {
            setScreen(SCREEN_MENU);
            return;
        }
        setScreen(SCREEN_FIGHT_SELECT);
        selectOpponents(lastSelectedFighter1, nextOpponent);
        startRound(lastSelectedFighter1, nextOpponent);
        player0.health = blood;
    }
    
    /**
     * 加载游戏设置信息
     */
    public final void loadSettings()
    {
        try
        {
            // Record 1 of this store holds the 7 setting bytes: index 0 sound, 1 difficulty, 2
            // rounds, 3 time and 6 unlock progress. A missing record gives the defaults: sound on,
            // easy, best of three, 100-second rounds and progress 4.
            RecordStore rs = RecordStore.openRecordStore("fight_setup", true);
            try
            {
                byte[] initSettings = rs.getRecord(1);
                
                for (int i = 0; i < GAME_SETUP.length; i++)
                {
                    GAME_SETUP[i] = initSettings[i];
                }
            }
            catch (InvalidRecordIDException e)
            { //设置默认值
                GAME_SETUP = new byte[]
                        { 1, 0, 1, 1, 1, 1, 4 };
            }
            rs.closeRecordStore();
        }
        catch (RecordStoreException ex)
        {}
    }

    /**
     * 保存游戏设置信息
     */
    public final void saveSettings()
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore("fight_setup", true);

            byte[] settings = new byte[GAME_SETUP.length];
            for (int i = 0; i < GAME_SETUP.length; i++)
            {
                settings[i] = GAME_SETUP[i];
            }

            try
            {
                // Updating record 1 fails on a fresh store, so the record is added instead. The
                // first record added to a new record store gets ID 1, which is the record
                // loadSettings reads.
                rs.setRecord(1, settings, 0, GAME_SETUP.length);
            }
            catch (InvalidRecordIDException e)
            {
                rs.addRecord(settings, 0, GAME_SETUP.length);
            }

            rs.closeRecordStore();
        }
        catch (RecordStoreException ex)
        {}
    }

    /**
     * 开关声音
     */
    public final void toggleSound()
    {
        // Flips the value between 0 and 1 and saves it at once.
        GAME_SETUP[0] = (byte) (1 - GAME_SETUP[0]);
        saveSettings();
    }

    /**
     * 声音是否打开
     */
    public final boolean isSoundOn()
    {
        return GAME_SETUP[0] == 1;
    }

    /**
     * 难度是否为容易
     */
    public final boolean isEasy()
    {
        return GAME_SETUP[1] == 0;
    }

    /**
     * 时间设置
     */
    public final byte getTimeSetting()
    {
        // Returns the time-limit setting at index 3: 0 for 50 seconds, 1 for 100, 2 for no limit.
        // The difficulty flag is read by isEasy.
        return GAME_SETUP[3];
    }

    /**
     * 回合设置
     */
    public final byte getRoundsToWin()
    {
        // Rounds setting r at index 2; the settings screen shows it as 2r + 1, and isMatchWon
        // needs r + 1 wins.
        return GAME_SETUP[2];
    }

    /**
     * 可选角色数
     * @return
     */
    public final byte getOpponentCount()
    {
        // isL limits selection to the first character; otherwise all seven can be chosen.
        if (isL)
        {
            return 1;
        }
        else if (oneOnOne)
        {
            return 7;
        }
        else
        {
            return 7;
        }
    }

    /**
     * 记录解锁进度
     * @param value
     */
    public final void setUnlockedStage(byte value)
    {
        // Values above 7 are ignored, and the new value stays only in memory until saveSettings
        // runs.
        if (value <= 7)
        {
            GAME_SETUP[6] = value;
        }
    }

    /**
     * 绘制菜单边框
     * @param type 1为标题画面, 0和2为普通菜单
     */
    private final void drawTitle(Graphics g, int type)
    {
        // b is the height reserved for the soft-key bar: 22 pixels on normal menus and 0 on the
        // title screen, so on menus the lower corner pieces and the bottom emblem sit 22 pixels
        // higher.
        int b = 22;
        if (type == 1)
        {
            b = 0;
        }
        g.setColor(0x000000);
        g.fillRect(0, 0, 176, 220);
        g.drawImage(gameImages[6], 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(gameImages[6], 0, 218, Graphics.TOP | Graphics.LEFT);
        
        g.drawImage(gameImages[5], 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(gameImages[5], 174, 0, Graphics.TOP | Graphics.LEFT);
        
        drawImagePart(g, gameImages[3], 3, 3, 0, 0, 38, 43);
        drawImagePart(g, gameImages[3], 135, 3, 38, 0, 38, 43);
        drawImagePart(g, gameImages[3], 3, 174 - b, 0, 43, 38, 43);
        drawImagePart(g, gameImages[3], 135, 174 - b, 38, 43, 38, 43);
        g.drawImage(gameImages[2], (176 - gameImages[2].getWidth()) / 2, (220 - gameImages[2].getHeight() - 22) / 2, Graphics.TOP | Graphics.LEFT);

        g.drawImage(gameImages[4], (176 - gameImages[4].getWidth()) / 2, 202 - b, Graphics.TOP | Graphics.LEFT);
        
        if (type == 0)
        {
            // Menus also get gameImages[6] drawn again just above the soft-key bar.
            g.drawImage(gameImages[6], 0, 220 - b - 1, Graphics.TOP | Graphics.LEFT);
            return;
        }
        if (type == 2)
        {
            g.drawImage(gameImages[6], 0, 220 - b - 1, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * 播放音效
     */
    public final void playSound(byte type)
    {
        // Effects play only when sound is on and the canvas is visible. type indexes
        // MUSIC_FIGHT_PATH; for example, 0 is the title file and 4 and 5 are the round results.
        if (isSoundOn() && !top)
        {
            try
            {
                if (type < 0)
                {
                    return;
                }
                whoseBGM = type;
                // A player that has already run is rewound to the start, then played once.
                if (mp[type].getMediaTime() > 0L)
                {
                    mp[type].setMediaTime(0L);
                }
                mp[type].setLoopCount(1);
                mp[type].start();
            }
            catch (Exception e){}
        }
    }

    /**
     * 停止正在播放的音效
     */
    public final void stopSound()
    {
        try
        {
            // Only the most recently started player is stopped.
            if (whoseBGM < 0)
            {
                return;
            }
            if (mp[whoseBGM].getState() == Player.STARTED)
            {
                mp[whoseBGM].stop();
            }
        }
        catch (Exception e){}
    }

    /**
     * 加载音效
     */
    public final void loadSounds(int max)
    {
        try
        {
            // Each resource is realized and prefetched so that playback can start quickly, and its
            // stream is closed afterwards. A failure stops the loop and leaves the later players
            // unset, which playSound then meets inside its catch.
            for (int i = 0; i < max; i++)
            {
                is[i] = getClass().getResourceAsStream("/" + MUSIC_FIGHT_PATH[i] + ".mid");
                mp[i] = Manager.createPlayer(is[i], "audio/midi");
                mp[i].realize();
                mp[i].prefetch();
                is[i].close();
                is[i] = null;
                progress++;
                repaint();
                sleep(100);
            }
        }
        catch (Exception ex){}
    }

    /**
     * 发送解锁短信
     * @return 是否发送成功
     */
    public final boolean sendUnlockSms()
    {
        MessageConnection smsconn = null;
        
        try
        {
            // Sends one text message through the wireless messaging API and reports success. Any
            // failure returns false, and the finally block closes the connection whenever it was
            // opened.
            smsconn = (MessageConnection) Connector.open("sms://12345678");//短号码
            TextMessage outtextmessage = (TextMessage) smsconn.newMessage("text");
            outtextmessage.setPayloadText("SERVICE_CODE_PLACEHOLDER");
            smsconn.send(outtextmessage);

            return true;
        }
        catch (Exception e)
        {
            e.getMessage();
            return false;
        }
        finally
        {
            if (smsconn != null)
            {
                try
                {
                    smsconn.close();
                    smsconn = null;
                }
                catch (Exception e)
                {}
            }
            System.gc();
        }
    }
}
