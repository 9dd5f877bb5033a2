/*
 * Swing test panel that fires commands through a command broker and shows the message traffic. A
 * GridLayout stacks three equal rows: command buttons, then the outgoing log, then the incoming
 * log. As an IOListenerInt it receives text through out and in, which append to the matching area,
 * and each log has its own clear button. The broker is injected with setCommandBroker and read
 * again on every command click.
 */
package com.lh.spooler.client;

import com.lh.spooler.command.CommandBrokerInt;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TestPanel extends JPanel implements IOListenerInt
{

	private JTextArea inArea = new JTextArea();
	private JTextArea outArea = new JTextArea();
	private CommandBrokerInt cmdBroker;


	public TestPanel()
	{
		super();

		JPanel cmdPanel = new JPanel();
		JPanel outPanel = new JPanel();
		JPanel inPanel = new JPanel();

		// Three rows, one column, 2-pixel gaps; the add order below fixes the top-to-bottom order
		// commands, out, in.
		this.setLayout( new GridLayout(3, 1, 2, 2 ) );

		this.add( cmdPanel );
		cmdPanel.setBorder( BorderFactory.createTitledBorder( "commands" ) );
		this.add( outPanel );
		outPanel.setBorder( BorderFactory.createTitledBorder( "out" ) );
		this.add( inPanel );
		inPanel.setBorder( BorderFactory.createTitledBorder( "in" ) );

		_initCommandPanel( cmdPanel );

		_initOutPanel( outPanel );

		_initInPanel( inPanel );

		this.validate();



	}

	/**
	 * Must be called before any command button is pressed, because the click handlers dereference
	 * the broker without a null check.
	 */
	public void setCommandBroker( CommandBrokerInt aBroker )
	{
		this.cmdBroker = aBroker;
	}

	public CommandBrokerInt getCommandBroker()
	{
		return this.cmdBroker;
	}



	private void _initInPanel( JPanel aPanel )
	{
		aPanel.setLayout( new BorderLayout() );

		JScrollPane areaScrollPane = new JScrollPane( this.inArea );
		areaScrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );


		aPanel.add( areaScrollPane, BorderLayout.CENTER );




		JButton btn = new JButton( "clear input" );

		btn.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				TestPanel.this.inArea.setText("");
			}
		});

		aPanel.add( btn, BorderLayout.NORTH );


	}


	private void _initOutPanel( JPanel aPanel )
	{
		aPanel.setLayout( new BorderLayout() );


		JScrollPane areaScrollPane = new JScrollPane( this.outArea );
		areaScrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );


		aPanel.add( areaScrollPane, BorderLayout.CENTER );


		JButton btn = new JButton( "clear output" );

		btn.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				TestPanel.this.outArea.setText("");
			}
		});

		aPanel.add( btn, BorderLayout.NORTH );





	}


	/**
	 * The panel keeps JPanel's default FlowLayout, so the two buttons sit side by side in the
	 * order they are added.
	 */
	private void _initCommandPanel( JPanel aPanel )
	{
		JButton getHeaderBtn = new JButton( "getJobTableHeader" );

		getHeaderBtn.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				TestPanel.this.getCommandBroker().getJobTableHeader();
			}
		});


		aPanel.add( getHeaderBtn );


		JButton getCurrentJobScope = new JButton( "getCurrentJobScope");

		getCurrentJobScope.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				TestPanel.this.getCommandBroker().getCurrentJobScope();
			}
		});




		aPanel.add( getCurrentJobScope );


	}



	/**
	 * Each message is preceded by a separator that starts with a newline; the message gets no
	 * trailing newline, so the next separator is what ends it.
	 */
	public void out( String outMessage )
	{
		this.outArea.append( "\n - - - out - - - \n" );
		this.outArea.append( outMessage );

	}

	public void in( String inMessage )
	{
		this.inArea.append( "\n - - - in - - - \n" );
		this.inArea.append( inMessage );

	}


}
