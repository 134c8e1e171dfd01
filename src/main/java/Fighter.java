/*
 * Runs one fighter of a two-fighter match on FightCanvas. setState admits or refuses an action
 * based on the running timers, and update, called once per frame, advances the timers, the
 * projectile, the jump arc, the AI and the chosen frame, which draw then renders. Each fighter
 * finds its opponent through game by its cpu flag: the cpu fighter targets player0 and the other
 * targets player1. Hits reach the opponent through tryAttack or the projectile, both ending in the
 * opponent's takeDamage. load must run before update or draw, since it fills frames and calls
 * reset.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
* 格斗角色：状态、动画、AI、飞行道具与绘制
*/
public final class Fighter{
	private Image[] frames = new Image[13];//角色各帧图像，第12帧为飞行道具
	/**
	 * Chosen by update from state: 0 to 11 are body frames, and 12 is drawn only by
	 * drawProjectile.
	 */
	private int frameIndex;
	/**
	 * Sprite transform for drawRegion; update starts it at TRANS_NONE each frame, rotates it
	 * during rolls and mirrors it when facingLeft is false.
	 */
	private int flipMode;
	/**
	 * World position; toScreenX adds 88 and subtracts game.viewX, and the two start sides are -50
	 * and 50.
	 */
	private int x;

	/**
	 * Height above the ground, 0 when standing; getY returns it and tryAttack compares it.
	 */
	private int jumpHeight;
	/**
	 * Added to jumpHeight each frame: 10 at take-off, negated at the top of the arc.
	 */
	private int jumpSpeed;
	/**
	 * Action code; update maps it to a frame and movement, and setState guards changes to it.
	 */
	private int state;
	/**
	 * Set by update to true when the opponent is at or right of x; true means unmirrored drawing
	 * and forward moves of positive dx.
	 */
	private boolean facingLeft;
	/**
	 * The cpu fighter starts on the right, aims at player0 and runs updateAI.
	 */
	private boolean cpu;

	/**
	 * Filled from GameData.maxHealths by reset and never lowered below 0 by takeDamage.
	 */
	public int health;
	private int lastDamage;
	/**
	 * Frames until lastDamage is cleared; each hit sets it to 20.
	 */
	private int damageTimer;
	/**
	 * Alternates 0 and 1 while a projectile flies; startProjectile restarts it.
	 */
	private int animTick;

	private int typeIndex;

	/**
	 * Set to 10 in state 4; while nonzero setState refuses requests and update returns early, and
	 * at 0 the fighter stands.
	 */
	private byte guardTimer;  
	/**
	 * Re-armed to 4 on each attack frame (states 5 to 8); while nonzero, input is refused.
	 */
	private byte recoveryTimer;
	private byte rollTimer;   //空中翻滚剩余帧数
	private int rollCount;//本次跳跃中已翻滚次数
	private byte hitTimer;   //受击硬直剩余帧数
	/**
	 * Set to 6 by state 12; the projectile launches when it reaches 3.
	 */
	private byte specialTimer;
	private static final byte aiIntervals[] ={4, 2};//AI决策间隔基数

	/**
	 * The game.clockSeconds value at the last throw or reset.
	 */
	private int lastSpecialTime;
	/**
	 * When true, takeDamage leaves health unchanged and draw skips the shadow.
	 */
	private boolean invincible;
	private FightCanvas game;

	public Fighter(FightCanvas game, boolean cpu) {
		this.game = game;
		this.cpu = cpu;
	}

	/**
	 * Any IOException while loading the effect image is ignored, and reset follows so health and
	 * position match the new type.
	 */
	public final void load(int type) {
		typeIndex = type;
		game.loadImagePack("/img_" + GameData.characterNames[typeIndex] + ".dat", frames, 0, 13);
		try {
			effectImage = Image.createImage("/bl02.png");
		} catch (IOException e) {
		}
		reset();
	}

	/**
	 * Restores the start of a round: the cpu fighter goes right, the other left, and the special
	 * cooldown restarts from the current clock.
	 */
	public final void reset() {
		frameIndex = 0;
		jumpHeight = 0;
		jumpSpeed = 10;
		state = 0;
		guardTimer = 0;
		recoveryTimer = 0;
		rollTimer = 0;
		flipMode = 0;
		health = GameData.maxHealths[getType()];
		lastDamage = 0;
		damageTimer = 0;
		specialTimer = 0;
		hitTimer = 0;
		projectileActive = false;
		invincible = false;
		updateLastSpecialTime();


		if (cpu) {
			setRightSide();
		} else {
			setLeftSide();
		}
	}

	/**
	 * setRightSide mirrors this placement at +50 with flipMode 2 and facingLeft false.
	 */
	public final void setLeftSide() {
		x = -50;
		facingLeft = true;
		flipMode = 0;
	}

	public final void setRightSide() {
		x = 50;
		facingLeft = false;
		flipMode = 2;
	}

	public final void updateLastSpecialTime() {
		lastSpecialTime = game.clockSeconds;
	}

	public final int getLastSpecialTime() {
		return lastSpecialTime;
	}

	public final boolean isSpecialReady() {
		// More than 20 time units since the last throw lets trySpecial throw again.
		return game.clockSeconds - lastSpecialTime > 20;
	}

	public final int getType() {
		return typeIndex;
	}

	public final void setHealth(int hp) {
		health = hp;
	}

	public final int getHealth() {
		return health;
	}

	public final int getLastDamage() {
		return lastDamage;
	}

	public final int getState() {
		return state;
	}

	/**
	 * State 11 always wins; any other request is refused while a guard, recovery, roll, hit or
	 * special timer runs. In a jump, the first left or right request becomes roll 9 or 10, and any
	 * later nonzero request shifts x by 8 toward the facing side.
	 */
	public final void setState(int newState) {
		// 受击状态总能立即进入
		if(newState==11){
			state = newState;
			hitTimer = 4;
			return;
		}
		if (guardTimer > 0) return;
		if (recoveryTimer > 0) return;

		if (rollTimer > 0) {
			return;
		}

		if (hitTimer > 0) {
			return;
		}

		if (specialTimer > 0) {
			return;
		}

		// 跳跃中按左右键触发一次空中翻滚
		if (state == 3) {
			// Jump and guard requests mid-air leave state 3 unchanged.
			if (newState == 3 || newState == 4) {
				return;
			} 
			else if (newState == 1 && rollCount == 0) {
				newState = 9;
				rollTimer = GameData.rollFrames[getType()];
				rollCount++;
			} else if (newState == 2 && rollCount == 0) {
					newState = 10;
					rollTimer = GameData.rollFrames[getType()];
					rollCount++;
			} else if(newState!=0){
				moveX(8 * (facingLeft ? 1 : -1));
			}
		}

		state = newState;

		// Attacks 5 and 6 play sound 1; attacks 7 and 8 play sound 2.
		if (newState == 5) {
			game.playSound((byte)1);
		} else if (newState == 6) {
			game.playSound((byte)1);
		} else if (newState == 7) {
			game.playSound((byte)2);
		} else if (newState == 8) {
			game.playSound((byte)2);
		}

		// A new jump restores the upward speed and allows one roll again.
		if (newState == 3) { // jump
			jumpSpeed = 10;
			rollCount = 0;
		}

		if (newState == 11) {
			hitTimer = 4;
		}
	}

	/**
	* AI 决策：远距离时靠近或跳跃，近距离时随机出招
	*/
	public final void updateAI() {
		Fighter enemy = game.player0;
		// On easy, trySpecial is never tried; otherwise a throw that starts ends this decision.
		if ((game.isEasy() || !trySpecial())) {
			// Far means at least one frame-0 width apart.
			if (Math.abs(enemy.getX() - getX()) >= frames[0].getWidth()) {
				// A remainder of 0 happens about once in jumpChances calls, whatever its sign.
				// Jumps start only from standing or walking.
				if (game.random.nextInt() % GameData.jumpChances[getType()] == 0 && (state == 0 || state == 1 || state == 2)) {
					setState(0);
					setState(3);
					return;
				}
				if (state == 0) {
					if (enemy.getX() < getX()) {
						setState(1);
						return;
					} else {
						setState(2);
						return;
					}
				}
				// Mid-air, the same request turns into a roll the first time in a jump and a small
				// shift after that.
				if (state == 3){
					if (enemy.getX() < getX()) {
						setState(1);
						return;
					} else {
						setState(2);
						return;
					}

				}
			} else {
				// Close in, walking stops and a random row of attackChoices gives this type's
				// move, where 0 means no action this turn. Math.abs keeps the row index in range.
				if (state == 1 || state == 2) {
					setState(0);
				}
				byte move;
				if ((move = GameData.attackChoices[Math.abs(game.random.nextInt() % GameData.attackChoices.length)][getType()]) != 0) {
					setState(move);
					return;
				}
			}
		}
	}

	/**
	 * The order is fixed: damage timer, projectile, jump arc, then the action timers, whose early
	 * returns skip the AI, frame choice, facing and push for that frame.
	 */
	public final void update() {
		if (damageTimer > 0) {
			damageTimer--;
			if (damageTimer <= 0) {
				lastDamage = 0;
			}
		}

		// 飞行道具移动与命中判定
		if (projectileActive) {
			if (++animTick >= 2) {
				animTick = 0;
			}

			projectileX += projectileVx;
			projectileY += projectileVy;
			// player0's projectile flies at player1, and the cpu's at player0.
			Fighter target = game.player1;
			if (cpu) {
				target = game.player0;
			}
			if (projectileVx == 0) {
				// 竖直道具：升到顶点后落到目标头上
				if (projectileVy > 0 && projectileY > 140) {
					projectileVy = -projectileVy;
					projectileX = target.getX();
				}

				if (projectileVy < 0 && projectileY < GameData.throwHeights[typeIndex] &&
					Math.abs(projectileX - target.getX()) < 25) {
					projectileActive = false;
					target.takeDamage(GameData.projectileDamages[getType()]);
				}
			} else {
				// A sideways shot hits within 10 of the target's x, at any height.
				if (Math.abs(projectileX - target.getX()) < 10) {
					projectileActive = false;
					target.takeDamage(GameData.projectileDamages[getType()]);
				}
			}

			// Also ends below the ground or once more than 500 away from the target.
			if (projectileY < 0 || Math.abs(projectileX - target.getX()) > 500) {
				projectileActive = false;
			}
		}

		// 跳跃高度变化
		if ((jumpHeight > 0 || state == 3) && state!=9&&state!=10) {
			jumpHeight += jumpSpeed;
			// Example: rollFrames 5 gives heights 10 to 60, reverses above 50, then lands at 0 and
			// asks for state 0. Rolls (9, 10) hold the height.
			if (jumpHeight > 10 * GameData.rollFrames[getType()] && jumpSpeed > 0) {
				jumpSpeed = -jumpSpeed;
			} else if (jumpHeight <= 0) {
				jumpHeight = 0;
				setState(0);
			}
		}
		// The projectile starts with 3 frames left, and each frame before 0 returns early. At 0,
		// setState(0) ends the throw.
		if (specialTimer > 0) {
			specialTimer--;
			if (specialTimer == 3) {
				startProjectile();
			}
			if (specialTimer != 0) {
				return;
			}
			setState(0);
		}

		if (guardTimer > 0) {
			guardTimer--;
			if (guardTimer != 0) {
				return;
			}
			setState(0);
		} else if (recoveryTimer > 0) {
			recoveryTimer--;
			if (recoveryTimer != 0) {
				return;
			}

			if (jumpHeight > 0) {
				// Assigned directly so a mid-air attack returns to the jump without resetting
				// jumpSpeed or rollCount.
				state = 3;
			} else {
				setState(0);
			}
		} else if (rollTimer > 0) {
			// A finished roll returns straight to the jump and turns any upward speed downward, so
			// the fighter falls from the height held during the roll.
			rollTimer--;
			if (rollTimer == 0) {
				state = 3;
				if (jumpSpeed > 0) {
					jumpSpeed = -jumpSpeed;
				}
			}
		} else if (hitTimer > 0) {
			// Counts down the 4 frames set by a hit while state 11 pushes the fighter back.
			hitTimer--;
			if (hitTimer == 0) {
				// Knockout happens only outside the practice mode, where a fighter at zero health
				// stands again.
				if (health > 0) {
					setState(0);
				}else if(game.gameMode!=FightCanvas.GAMEMODE_PRACTICE){
					state = 13;
					game.onFighterDefeated(this);
				}else {
					setState(0);
				}
			}
		}
		// Example: hard (base 2) at health 100 gives interval 2, so updateAI runs on odd
		// frameCount; at health 40 the interval is 2 + 3 = 5.
		if (cpu) {
			byte intervalBase;
			if(game.isEasy()){
				intervalBase = aiIntervals[0];
			}else{
				intervalBase = aiIntervals[1];
			}
			int interval = intervalBase+((100-health)/20);
			if (game.frameCount % interval == interval-1) {
				updateAI();
			}
		}
		flipMode = Sprite.TRANS_NONE;

		// No branch below handles 13, so frame 11 stays.
		if(state==13){
			frameIndex = 11;
		}
		if (state == 0) {
			frameIndex = 0;
		} else if (state == 1){
			moveX(-GameData.moveSpeeds[getType()]);
			// Walking alternates frames 0 and 1 on each update.
			frameIndex = frameIndex == 0 ? 1 : 0;
		} else if (state == 2){
			moveX(GameData.moveSpeeds[getType()]);
			frameIndex = frameIndex == 0 ? 1 : 0;	
		} else if (state == 3){
			frameIndex = 2;
		} else if (state == 5) {
			// The recovery branch above then returns for four updates, so tryAttack runs once per
			// attack.
			recoveryTimer = 4;
			frameIndex = 3;
			tryAttack();
		} else if (state == 6) {
			recoveryTimer = 4;
			frameIndex = 4;
			tryAttack();
		} else if (state == 7) {
			recoveryTimer = 4;
			frameIndex = 5;
			tryAttack();
		} else if (state == 8){
			recoveryTimer = 4;
			frameIndex = 6;
			tryAttack();
		}else if (state == 4) {
			guardTimer = 10;
			frameIndex = 7;
		} else if (state == 9) {
			moveX(-16);
			frameIndex = 8;

			// 翻滚时按剩余帧数旋转图像
			if(rollTimer==3){
				if(facingLeft){
					flipMode = Sprite.TRANS_ROT90;
				}else{
					flipMode = Sprite.TRANS_ROT270;
				}
			}else if(rollTimer==2){
				flipMode = Sprite.TRANS_ROT180;
			}else if(rollTimer==1){
				if(facingLeft){
					flipMode = Sprite.TRANS_ROT270;
				}else{
					flipMode = Sprite.TRANS_ROT90;
				}
			}
		} else if (state == 10) {
			// Roll 10 turns the opposite way to roll 9.
			moveX(16);
			frameIndex = 8;

			if(rollTimer==3){
				if(facingLeft){
					flipMode = Sprite.TRANS_ROT270;
				}else{
					flipMode = Sprite.TRANS_ROT90;
				}
			}else if(rollTimer==2){
				flipMode = Sprite.TRANS_ROT180;
			}else if(rollTimer==1){
				if(facingLeft){
					flipMode = Sprite.TRANS_ROT90;
				}else{
					flipMode = Sprite.TRANS_ROT270;
				}
			}
		}else if(state == 11){
			// Knockback of 15 per frame away from the opponent.
			moveX(15 * (facingLeft ? -1 : 1));
			frameIndex = 9;
		} else if (state == 12){
			specialTimer = 6;
			frameIndex = 10;
		}
		// Each rotation becomes its mirrored form, and an unrotated frame becomes TRANS_MIRROR.
		if (!facingLeft) {
			if(flipMode == Sprite.TRANS_ROT90){
				flipMode = Sprite.TRANS_MIRROR_ROT90;
			}else if(flipMode == Sprite.TRANS_ROT180){
				flipMode = Sprite.TRANS_MIRROR_ROT180;
			}else if(flipMode == Sprite.TRANS_ROT270){
				flipMode = Sprite.TRANS_MIRROR_ROT270;
			}else{
				flipMode = Sprite.TRANS_MIRROR;
			}
		}
		//面向.
		if(cpu){
			// Facing changes after the frame is chosen, so a turn shows on the next update.
			if(game.player0.getX()<x){
				facingLeft = false;
			}else{
				facingLeft = true;
			}
		}else{
			if(game.player1.getX()<x){
				facingLeft = false;
			}else{
				facingLeft = true;
			}
		}
				
		// 两名角色重叠时推开
		if ((state == 0 || state == 3 ||state == 1 || state == 2)&&Math.abs(game.player1.getX() - game.player0.getX()) <15&&!cpu) {
			moveX(5 * ((x > game.player1.getX()) ? 1 : -1));
		}
		Fighter enemy = game.player1;
		if(cpu){
			enemy = game.player0;
		}
		if (enemy.getHealth() <= 0 && game.gameMode!=FightCanvas.GAMEMODE_PRACTICE) {
			// 对手生命为0时落地并站立
			jumpHeight = 0;
			frameIndex = 0;
		}
	}
	 

	/** 伤害判定.
	*/
	public final void tryAttack() {
		// A hit needs the enemy within one frame-0 width horizontally and 50 vertically, and
		// standing or walking (states 0 to 2). The damage row is state minus 5, so only attack
		// states 5 to 8 reach it, and a fighter in the air uses airDamages.
		Fighter enemy = game.player1;
		if (cpu) {
			enemy = game.player0;
		}
		if (Math.abs(enemy.getX() - x) < frames[0].getWidth() &&
			Math.abs(enemy.getY() - jumpHeight) < 50) {
			if (enemy.getState() == 0||enemy.getState() == 1||enemy.getState() == 2) {
				if (jumpHeight > 0) { 
							enemy.takeDamage(GameData.airDamages[state - 5][getType()]);
				} else {
						enemy.takeDamage(GameData.groundDamages[state - 5][getType()]);
				}
			}
		}
	}

	/**
	 * setState(11) is accepted whatever timers run, so any hit starts the hit state, even while
	 * invincible.
	 */
	public final void takeDamage(byte damage) {
		// Kept for the damage number even when invincible and cleared when damageTimer runs
		// out after 20 frames; it does not block further hits.
		lastDamage = damage;
		if (!invincible) {
			health -= damage;
		}
		if (health < 0) {
			health = 0;
		}
		damageTimer = 20;
		setState(11);
	}

	public final int getX() {
		return x;
	}

	/**
	 * Example: at -60 and 60, a step of -5 to -65 makes the gap 125, so the move is undone.
	 */
	public final void moveX(int dx) {
		int prevX = x;
		x += dx;
		// 两名角色相距超过120时撤销移动
		if (Math.abs(game.player1.getX() - game.player0.getX()) > 120) {
			x = prevX;
		}
	}

	public final void setX(int p) {
		x = p;
	}

	public final int getY() {
		return jumpHeight;
	}

	/**
	 * Example: with viewX 0, x = 0 is screen column 88; toScreenY puts height 0 at row 166.
	 */
	public final int toScreenX(int v) {
		return v + 88 - game.viewX;
	}
	
	public final int toScreenY(int v) {
		return 166 - v;
	}
	
	/**
	* 冷却结束且站立时，拉开距离则发射飞行道具
	*/
	public final boolean trySpecial() {
		// Returns true only after asking for state 12; updateAI then skips its other choices.
		if (isSpecialReady() && !projectileActive) {
			// Needs a standing fighter more than 40 apart, or the training mode; updating
			// lastSpecialTime restarts the 20-unit wait.
			if (state == 0 && (Math.abs(game.player1.getX() - game.player0.getX()) > 40 || game.gameMode == FightCanvas.GAMEMODE_TRAINING)) {
				setState(12);
				updateLastSpecialTime();
				return true;
			}
		}
		return false;
	}

	/**
	 * Same axes as x and jumpHeight.
	 */
	private int projectileX;
	private int projectileY;
	/**
	 * After startProjectile exactly one of the two velocities is nonzero.
	 */
	private int projectileVx;
	private int projectileVy;
	private boolean projectileActive;
	/*
	* 受击特效图像
	*/
	private Image effectImage;

	/**
	 * A positive throwOffsets sends the throw sideways at 10 per frame toward the facing side;
	 * otherwise it rises at 20 per frame on the drop-on-target path in update.
	 */
	public final void startProjectile() {
		projectileActive = true;
		animTick = 0;
		projectileX = facingLeft  ? x + GameData.throwOffsets[typeIndex] :
														x - GameData.throwOffsets[typeIndex];
		projectileY = jumpHeight + GameData.throwHeights[typeIndex];
		projectileVx = 0;
		projectileVy = 0;
		if (GameData.throwOffsets[typeIndex] > 0) {
			projectileVx = facingLeft ? 10 : -10;
		} else {
			projectileVy = 20;
		}

		if(cpu){
			game.playSound((byte)3);
		}else{
			game.playSound((byte)3);
		}
	}

	/**
	 * The clip stays set on g after this returns. Shots moving right draw as stored; leftward and
	 * vertical ones are mirrored.
	 */
	public final void drawProjectile(Graphics g) {
		if (!projectileActive) return;

		int sx = toScreenX(projectileX) - frames[12].getWidth()/2;
		int sy = toScreenY(projectileY) - frames[12].getHeight()/2;
		
		g.setClip(sx, sy, frames[12].getWidth(), frames[12].getHeight());
		
		if (projectileVx > 0) {
			g.drawImage(frames[12], sx, sy, Graphics.LEFT | Graphics.TOP);
		} else {
			g.drawRegion(frames[12], 0, 0, frames[12].getWidth(), frames[12].getHeight(),
									 Sprite.TRANS_MIRROR, sx, sy, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * A shadow ellipse at row 160 is sized to the frame width, then the body is anchored
	 * bottom-centre at its height. Frame 9 adds the effect image 12 to one side and 28 above the
	 * feet, and frame 11 sits on row 168. In practice mode the last damage prints in yellow over a
	 * black copy shifted by one pixel.
	 */
	public final void draw(Graphics g) {
		g.setColor(0);
		int tx = toScreenX(x);
		int ty = toScreenY(jumpHeight);
		int shadowSize = frames[frameIndex].getWidth();
		
		// Quarter turns at rollTimer 3 and 1 swap width and height.
		if (rollTimer == 1 || rollTimer == 3) { 
			shadowSize = frames[frameIndex].getHeight();
		}
		
		if (!invincible)
			g.fillArc(tx - shadowSize / 2, 160, shadowSize, 8, 0, 360);

		if(flipMode==Sprite.TRANS_NONE){
			if(frameIndex==0){
				if(game.frameCount%3==0){
					g.drawImage(frames[frameIndex],tx,ty,Graphics.BOTTOM|Graphics.HCENTER);
				}else{
					g.drawImage(frames[frameIndex],tx,ty,Graphics.BOTTOM|Graphics.HCENTER);
				}
			}else if(frameIndex==9){
				g.drawImage(frames[frameIndex],tx,ty,Graphics.BOTTOM|Graphics.HCENTER);

				g.drawRegion(effectImage,0,0,effectImage.getWidth(),effectImage.getHeight(),Sprite.TRANS_NONE,
										 tx+12,ty-40+12,Graphics.BOTTOM|Graphics.HCENTER);
			}else if(frameIndex==11){
				g.drawImage(frames[frameIndex],tx,168,Graphics.BOTTOM|Graphics.HCENTER);
			}else{
				g.drawImage(frames[frameIndex],tx,ty,Graphics.BOTTOM|Graphics.HCENTER);
			}
		}else{
			if(frameIndex==0){
				if(game.frameCount%3==0){
					g.drawRegion(frames[frameIndex],0,0,frames[frameIndex].getWidth(),frames[frameIndex].getHeight(),
					flipMode,tx,ty,Graphics.BOTTOM|Graphics.HCENTER);
				}else{
					g.drawRegion(frames[frameIndex],0,0,frames[frameIndex].getWidth(),frames[frameIndex].getHeight(),
					flipMode,tx,ty,Graphics.BOTTOM|Graphics.HCENTER);
				}
			}else if(frameIndex==9){
				g.drawRegion(frames[frameIndex],0,0,frames[frameIndex].getWidth(),frames[frameIndex].getHeight(),
				flipMode,tx,ty,Graphics.BOTTOM|Graphics.HCENTER);
				g.drawRegion(effectImage,0,0,effectImage.getWidth(),effectImage.getHeight(),Sprite.TRANS_MIRROR,
										 tx-12,ty-40+12,Graphics.BOTTOM|Graphics.HCENTER);
			}else if(frameIndex==11){
				g.drawRegion(frames[frameIndex],0,0,frames[frameIndex].getWidth(),frames[frameIndex].getHeight(),
				flipMode,tx,168,Graphics.BOTTOM|Graphics.HCENTER);
			}else{
				g.drawRegion(frames[frameIndex],0,0,frames[frameIndex].getWidth(),frames[frameIndex].getHeight(),
				flipMode,tx,ty,Graphics.BOTTOM|Graphics.HCENTER);
			}
		}
		if (getLastDamage() > 0&&game.gameMode==FightCanvas.GAMEMODE_PRACTICE) {
			g.setFont(FightCanvas.fontSmall);
			g.setColor(0x00000000);
			g.drawString(""+getLastDamage(), tx+1, ty-frames[frameIndex].getHeight()-6+1, Graphics.BOTTOM|Graphics.HCENTER);
			g.setColor(0x00FFFF00);
			g.drawString(""+getLastDamage(), tx, ty-frames[frameIndex].getHeight()-6, Graphics.BOTTOM|Graphics.HCENTER);
		}
	}


	
	/**
	 * draw and update read frames, so load must run again before they are used.
	 */
	public final void release() {
		frames=null;
	}
}
