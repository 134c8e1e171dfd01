/*
 * Starts the game as a MIDlet: the first startApp builds FightCanvas and starts its thread, and
 * later calls only show it again. pauseApp and destroyApp pass to the canvas. The static helpers
 * map device key codes to internal codes, internal or numeric codes to game actions, and actions
 * back to key codes.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet
{
	/**
	 * 游戏画面类的实例.
	 */
	private FightCanvas maincvs = null;
		
	protected final void startApp()
	{		
		// Only the first start creates the canvas.
		if(maincvs==null)
		{
			maincvs = new FightCanvas(this);
			maincvs.startGameThread();
		}
		else
		{
			Display.getDisplay(this).setCurrent(maincvs);
		}
	}
	
	protected final void pauseApp()
	{
		if(maincvs!=null)
		{
			maincvs.handleTop();
		}
		notifyPaused();
	}
	
	protected final void destroyApp(boolean unconditional)
	{
		if(maincvs!=null)
		{
			maincvs.exit(true);
		}
	}
	
	/**
	 * Runs the canvas exit before notifying the platform that the MIDlet is destroyed.
	 */
	public final void quit()
	{
		destroyApp(true);
		notifyDestroyed();
	}

	//将设备按键码转换为内部按键码
	public static int minisoyoKeyConvert(int keyCode){
		if(keyCode==-6){
			return -21;
		}
		if(keyCode==-7){
			return -22;
		}
		if(keyCode==-5){
			return -20;
		}
		if(keyCode==-1){
			return -1;
		}
		
		if(keyCode==-2){
			return -6;
			
		}
		if(keyCode==-3){
			return -2;
		}
		if(keyCode==-4){
			return -5;
		}		
		return keyCode;
	}
	

	
	//将内部按键码或数字键码转换为游戏动作值
	public static int minisoyoGameAction(int key){
		if(key==-21){
			return 0;
		}else if(key==-22){
			return 0;
		}else if(key==-20 || key==53){
			return 8;
		}else if(key==-1 || key==50){
			return 1;
		}else if(key==-6 || key==56){
			return 6;
		}else if(key==-2 || key==52){
			return 2;
		}else if(key==-5 || key==54){
			return 5;
		}else if(key==35){
			return 12;
		}else if(key==42){
			return 11;
		}else if(key==57){
			return 10;
		}else if(key==55){
			return 9;
		}	
		
		return 0;
		
	}
	
	//将游戏动作值转换回按键码
	public static int minisoyoKeyCode(int key){
		if(key==1){
			return -1;
		}else if(key==6){
			return -6;
		}else if(key==2){
			return -2;
		}else if(key==5){
			return -5;
		}else if(key==8){
			return -20;
		}else if(key==9){
			return 55;
		}else if(key==10){
			return 57;
		}else if(key==11){
			return 42;
		}else if(key==12){
			return 35;
		}
		
		return 0;
		
	}
}
