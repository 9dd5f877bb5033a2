/*
 * A thread shows a splash image in an undecorated window of 470 x 265 px centred on the screen.
 * run() checks every 100 ms whether the image is fully prepared and shows the window the first
 * time it is. The loop stops when dispose() clears the run flag or an exception occurs, and the
 * window is then disposed.
 */
package com.lh.spooler_client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;

import javax.swing.JPanel;

/**
 * Stellt die StartBild-Animation da.
*/
public class StartWindow extends Thread {
	PicPanel jPanel1 = new PicPanel();
	/**
	 * Volatile because dispose() clears it from another thread while run() reads it.
	 */
	volatile boolean run=true;
	Window window1,Parentwindow;
	boolean Pictureisloaded=false, again=true;
	BorderLayout borderLayout1 = new BorderLayout();
	long Starttime=System.currentTimeMillis();

	public StartWindow(Window parent) {
		Parentwindow=parent;
		window1=new Window(Parentwindow);
		window1.setLayout(borderLayout1);
		window1.add(jPanel1, BorderLayout.CENTER);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		window1.setSize(470,265);
		Dimension windowSize = window1.getSize();
		// For example, a 1920 x 1080 screen places the window at (725, 407).
		window1.setLocation((screenSize.width - windowSize.width) / 2,(screenSize.height - windowSize.height) / 2);
	}

	public void run(){
		while (run){
			try {
				sleep(100);
				Pictureisloaded=jPanel1.isPicLoaded();
				// again makes setVisible run only once, although the check repeats every cycle.
				if ( Pictureisloaded & again ) { window1.setVisible(true);
				again=false;
				}
			} catch(Exception e) {
				e.printStackTrace();
				run=false;
			}
		}
		window1.dispose();
	}
	public void dispose(){
		window1.dispose();
		run=false;
	}
	public void toFront(){
		window1.toFront();
	}
	public void setParent(Window ParentWindow){
		Parentwindow=ParentWindow;
	}
	public boolean isFinished(){
		return !run;
	}

	public long getEndTimeMillisofShow(){
		// The show ends 10 seconds after this object is created.
		return Starttime+10000;
	}

	class PicPanel extends JPanel{
		URL url = this.getClass().getResource("OMSSpooler.gif");
		int count=0;
		boolean loaded=false;
		Image startpic = Toolkit.getDefaultToolkit().createImage(url);
		public boolean isPicLoaded(){
			if (!loaded)
				loaded=Toolkit.getDefaultToolkit().prepareImage(startpic,470,265,this);
			return loaded;
		}

		public PicPanel(){
		}

		public void paint(Graphics g){
			count++;
			if ( ! isPicLoaded() ){
				g.setColor(Color.white);
				g.fillRect(0,0,470,265);
				g.setColor(Color.black);
				g.setFont(new Font("Dialog", Font.BOLD, 30) );
				g.drawString("LOADING...",100,150);
			}else{
				g.drawImage(startpic,0,0,470,265,this );
			}
		}
		
		public Image getPicture(){
			return startpic;
		}
	}
}
