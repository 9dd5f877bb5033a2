/*
 * A small AWT monitor that registers with an LPD service on the host named by the first argument,
 * then shows the log lines that service sends back by UDP. main binds a datagram socket on a free
 * local port and sends this host's address and port over TCP port 515 through sendmessage. It then
 * loops on received datagrams, feeding the status field and the shared StringBuffer shown in the
 * text area. The menu actions reuse sendmessage to ask for packet counts, toggle pause or sign off
 * before exit. The static state is shared between the receive loop on the main thread and the AWT
 * event thread.
 */
package com.lh.spooler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;

public class lpd3spy extends Frame {

    
    private static final int PORTNUM = 515;          
    static DatagramSocket dsocket;  
    static String lpd3host;
     // port locl spytool
    static int localport = 11840;
   // packet counters
    static int  pc_base, pc_lpd3;
    static int  pc = 0;
    static boolean pause = false, printlist = false, fails=false, connected=false;
    // module field
    static TextField list_text = new TextField();
    static TextArea job_text = new TextArea("",1,1,3);
    static StringBuffer sb=new StringBuffer();
    Menu menu1 = new Menu();
    MenuBar pliste = new MenuBar();
    MenuItem menuitem1 = new MenuItem();
    MenuItem menuitem2 = new MenuItem();
    static MenuItem menuitem3 = new MenuItem();
    Panel p1 = new Panel();
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    GridLayout gridLayout1 = new GridLayout();
    byte[]  pause_on ={(byte)20,(byte)10};
    byte[]  pause_off ={(byte)21,(byte)10};
    static byte [] buf;

    public static void main(String[] args) {
        lpd3host = args[0];
        lpd3spy ls = new lpd3spy();
        ls.show();

        job_text.setText("Connecting to LPD3 on host: "+lpd3host);
        int len=0,i=0;
        // fails starts false and only becomes true once a bind succeeds. Each failed bind moves to
        // the next port, and after 65001 fails it wraps to 1024. The same flag then keeps the
        // receive loop below running.
        while (!fails){
            try {
                dsocket = new DatagramSocket(localport);
                fails=true;}
            catch (Exception e) {if (localport++ >65000) localport = 1024;}
        }
        try {
            // The address registered is this host's address on the way to the LPD host.
            dsocket.connect(InetAddress.getByName(lpd3host), PORTNUM);
            String hostadress=dsocket.getLocalAddress().getHostAddress();
            dsocket.disconnect();
            // The leading space is a placeholder that is overwritten by a leading command byte, so
            // the payload is: byte, host address, space, port, space, newline.
            String message=" "+ hostadress+" "+Integer.toString(localport)+" \n";
            buf=message.getBytes();
            // sendmessage stores the reply number in pc_base only when the first byte is 22.
            buf[0]= 22;
            // On failure the window stays open with the error text and main blocks for good.
            if (!sendmessage(buf)) crash();
            // From here on buf carries 24, so a later packet-count request from the menu stores
            // its reply number in pc_lpd3 rather than pc_base.
            buf[0]= 24;
        } catch (Exception e) {
            job_text.append("\nfailed\n:" + e.toString());
            try { Thread.sleep(6000); } catch (Exception e2) {};
            System.exit(1);
        }
        job_text.setText("\nConnected  with LPD3 on "+lpd3host);
        connected=true;
        while (fails) {
            try {
                byte[] r_buf = new byte[256];
                // A fresh 256-byte buffer is used for each datagram. Longer datagrams are cut to
                // 256 bytes, and only packet.getLength() bytes are turned into text.
                DatagramPacket packet = new DatagramPacket(r_buf, r_buf.length);
                dsocket.receive(packet);
                pc++;
                String logtext= new String(r_buf,0,packet.getLength());
                // Lines starting with "%" or "#" are status lines. They go to the top field
                // without their first character and set connected to false or true, which enables
                // or blocks the menu requests.
                if (logtext.startsWith("%")){
                    connected=false;
                    list_text.setText(logtext.substring(1,logtext.length()));
                }
                else if (logtext.startsWith("#")){
                    connected=true;
                    list_text.setText(logtext.substring(1,logtext.length()));
                }
                else{
                    // Newest text goes first. Once i has passed 90, len adds up the lengths of the
                    // next 20 log lines; when i passes 110, everything after that prefix is cut
                    // and counting restarts. Text that other methods insert at the front of sb
                    // meanwhile shifts where the cut falls.
                    sb.insert(0,logtext);
                    job_text.setText(sb.toString());
                    if (i++ > 90){
                        len+=logtext.length();
                        if (i > 110) {
                                sb.delete(len, sb.length());
                                i = len=0;
                            }
                        }
                }
            } catch (Exception e)
                {job_text.setText("lpspy_error\n:"+e.toString());}
        }
    }

    public lpd3spy() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Component initialization
    private void jbInit() throws Exception  {
        //setup main frame
        setMenuBar(pliste);
        setSize(new Dimension(1024, 768));
        setTitle("LPD3SPY");
        //create menu
        menu1.setLabel("LPD3 ");
        menuitem1.setLabel("NetzStatus");
        menuitem2.setLabel("set Pause on");
        menuitem3.setLabel("Exit" );
        menuitem1.setActionCommand("Info");
        menuitem2.setActionCommand("Pause");
        menuitem3.setActionCommand("Exit");
        p1.setBackground(new Color(192, 192, 71));
        gridLayout1.setColumns(1);
        gridLayout1.setRows(3);
        setEnabled(true);
       //attach menucomponents to dialog
        menu1.add(menuitem1);
        menu1.add(menuitem2);
        menu1.addSeparator();
        menu1.add(menuitem3);
        pliste.add(menu1);
        menuitem1.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                menuitem1_actionPerformed(e);
            }
        });
        menuitem2.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                menuitem2_actionPerformed(e);
            }
        });
        menuitem3.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                menuitem3_actionPerformed(e);
            }
        });

        setLayout(borderLayout2);
        p1.setLayout(borderLayout1);
        job_text.setEditable(false);
        job_text.setVisible(true);
        job_text.setBackground(SystemColor.control);
        list_text.setEditable(false);
        p1.add(list_text, BorderLayout.NORTH);
        p1.add(job_text, BorderLayout.CENTER);
        // pack runs before the panel is added, and the final setSize fixes the window at 432 by
        // 224.
        pack();
        add(p1,BorderLayout.CENTER);
        setSize(new Dimension(432,224));
    }

 //----------------------------------- packet statistics
void menuitem1_actionPerformed(ActionEvent e) {
    // The request reuses buf, so the reply number goes to pc_lpd3. The count is shown only if the
    // service answered with the expected byte.
    if (connected != false && sendmessage(buf)){
        // pc_base comes from the registration reply and pc_lpd3 from the reply just received.
        // Example: 530 - 500 - 20 = 10.
        int pclost = pc_lpd3-pc_base-pc;
        sb.insert(0,"<Packete>   empfangen: "+pc+"      verloren: "+pclost+"\n");
        job_text.setText(sb.toString());
    }
}
// -----------------------------------pause client server -----------------------------------------------
void menuitem2_actionPerformed(ActionEvent e) {
    if (connected) {
        // The flag is flipped before sending and flipped back if the send fails, so the flag and
        // the menu label only change together.
        pause = !pause;
        if (pause) {
            if (sendmessage(pause_on))
                menuitem2.setLabel("set Pause off");
            else
                pause = !pause;
        }
        else {
            if (sendmessage(pause_off))
                menuitem2.setLabel("set Pause on");
            else
                pause = !pause;
        }
    }
}
//------------------------------------delete client ---EXIT----------------------------------------------
void menuitem3_actionPerformed(ActionEvent e) {
    // The first byte of buf is set to 23 and sent only while connected; the program exits whatever
    // the reply.
    buf[0] = 23;
    if ( connected) sendmessage(buf);
    System.exit(0);
}
//------------------------------- Sub routines -----------------------------------------
public static boolean sendmessage(byte[] mes) {
    Socket s = null;
    DataOutputStream outpu;
    DataInputStream inpu;
    boolean lpd3=false;
    try {
        s = new Socket(lpd3host, PORTNUM);
        s.setSoTimeout(5000);
        outpu = new DataOutputStream(s.getOutputStream());
        inpu = new DataInputStream(s.getInputStream());
        outpu.write(mes);
        if (inpu.readByte()==34){
            if (mes[0] == 22 ) pc_base = inpu.readInt();
            else pc_lpd3=inpu.readInt();
            lpd3=true;
        }
        else{
            sb.insert(0,"\nLPD3 not found\n");
            job_text.setText(sb.toString());
        }
        inpu.close();
        outpu.close();
        return lpd3;
    }
    catch (Exception e1) {
        try { if (s != null) s.close(); } catch (Exception e2) {}
        sb.insert(0,"LPD3 not found\n:"+e1.toString()+"\n");
        job_text.setText(sb.toString());
    }
    return false;
}
/**
 * Sleeps forever in five-second steps, leaving the window open with the last text.
 */
public static void crash() {
    while (true){
        try {Thread.sleep(5000);}
        catch (Exception e){}
    }
}
}
