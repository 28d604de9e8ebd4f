/*
 * Stand-in for the task server the app's comms thread talks to (DoSocketComms): a small TCP
 * server speaking the app's own framing (no end-marker sockets, EOT = byte 4 ends a packet).
 * It answers the C/D handshake with c and its own clock (Y,YYYYMMDD,HHMMSSCC), and a configuration
 * F when the app's version differs; signs users on or refuses them, answers heartbeats and
 * sign-off, acks every envelope and GPS record, sends the tasks it is given one at a time, and
 * prints every packet it receives.
 *
 * Start: java taskserver.TaskServer <port> [user:password ...] [name=value ...] [task.xml ...]
 * name=value items are the configuration sent in F (default Beat_Secs=30, Ack_Secs=10;
 * ConfigVersion=n sets its version, default 1); port 0 takes a free port.
 */
package taskserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TaskServer
{
	private static final char EOT = 4;
	/** The id the server signs its tasks with (source of each T packet). */
	private static final String ID = "SRV";

	private final ServerSocket serveur;
	private final Map<String, String> users = new LinkedHashMap<>();
	private final Map<String, String> config = new LinkedHashMap<>();
	private String configVersion = "1";
	private final Deque<String[]> tasks = new ArrayDeque<>();
	private Conn taskSentTo;
	private int lastTxID;
	private final List<Conn> conns = new ArrayList<>();
	private final List<String> received = new ArrayList<>();

	/** One app link: its reader thread, its input buffer and the user signed on over it. */
	private class Conn extends Thread
	{
		final Socket s;
		final StringBuilder buf = new StringBuilder();
		String user;

		Conn(Socket s)
		{
			super("TaskServer-" + s.getPort());
			this.s = s;
			setDaemon(true);
		}

		@Override
		public void run()
		{
			byte[] b = new byte[4096];
			try
			{
				InputStream in = s.getInputStream();
				for (int n; (n = in.read(b)) > 0; )
				{
					buf.append(new String(b, 0, n, StandardCharsets.ISO_8859_1));
					for (String p; (p = nextPacket(buf)) != null; )
						handle(this, p);
				}
			}
			catch (IOException e)
			{
				// link closed
			}
			closed(this);
		}

		void send(String data)
		{
			System.out.println("TaskServer -> " + data.replace(EOT, '~'));
			try
			{
				synchronized (this)
				{
					OutputStream out = s.getOutputStream();
					out.write(data.getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
				}
			}
			catch (IOException e)
			{
				close(s);
			}
		}
	}

	private TaskServer(int port) throws IOException
	{
		config.put("Beat_Secs", "30");
		config.put("Ack_Secs", "10");
		serveur = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::accept, "TaskServer-accept");
		t.start();
	}

	/** Starts a server on port (0: a free one) with the settings of main's arguments after the port. */
	public static TaskServer start(int port, String... settings) throws IOException
	{
		TaskServer ts = new TaskServer(port);
		for (String a : settings)
		{
			if (a.endsWith(".xml"))
				ts.sendTask(new String(Files.readAllBytes(Paths.get(a)), StandardCharsets.UTF_8).trim());
			else if (a.contains("="))
				ts.setConfig(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
			else if (a.contains(":"))
				ts.users.put(a.substring(0, a.indexOf(':')), a.substring(a.indexOf(':') + 1));
		}
		System.out.println("TaskServer listening on " + ts.port());
		return ts;
	}

	public static void main(String[] args) throws IOException
	{
		start(Integer.parseInt(args[0]), java.util.Arrays.copyOfRange(args, 1, args.length));
	}

	public int port()
	{
		return serveur.getLocalPort();
	}

	public synchronized void setConfig(String name, String value)
	{
		if (name.equals("ConfigVersion"))
			configVersion = value;
		else
			config.put(name, value);
	}

	/** Queues a task (its XML) under the next transaction id; returns that id. */
	public synchronized String sendTask(String xml)
	{
		String txID = String.valueOf(++lastTxID);
		sendTask(txID, xml);
		return txID;
	}

	/** Queues a task under txID; tasks go one at a time to a signed-on user, the next on its ack. */
	public synchronized void sendTask(String txID, String xml)
	{
		tasks.add(new String[] {txID, xml});
		nextTask();
	}

	/** Every packet received so far (without its EOT), in order. */
	public synchronized List<String> received()
	{
		return new ArrayList<>(received);
	}

	/** Drops every app link (the app is expected to connect again). */
	public synchronized void drop()
	{
		for (Conn c : conns)
			close(c.s);
	}

	public void stop()
	{
		close(serveur);
		drop();
	}

	private void accept()
	{
		try
		{
			while (true)
			{
				Conn c = new Conn(serveur.accept());
				synchronized (this)
				{
					conns.add(c);
				}
				System.out.println("TaskServer: link from " + c.s.getRemoteSocketAddress());
				c.start();
			}
		}
		catch (IOException e)
		{
			// server stopped
		}
	}

	private synchronized void closed(Conn c)
	{
		close(c.s);
		conns.remove(c);
		if (taskSentTo == c)
			taskSentTo = null;
		System.out.println("TaskServer: link closed");
	}

	private static void close(java.io.Closeable s)
	{
		try
		{
			s.close();
		}
		catch (IOException e)
		{
			// closing anyway
		}
	}

	/**
	 * Takes the next whole packet off buf, or null until one is complete. Framed packets are
	 * type, decimal length N, '|', N bytes (then an EOT); short ones (digits, H[x..], B, O and
	 * the g/d GPS records) end at their EOT.
	 */
	static String nextPacket(StringBuilder buf)
	{
		while (buf.length() > 0 && buf.charAt(0) == EOT)
			buf.deleteCharAt(0);
		int i = 1;
		while (i < buf.length() && Character.isDigit(buf.charAt(i)))
			i++;
		if (buf.length() > 0 && "0123456789HBOgd".indexOf(buf.charAt(0)) < 0 && i > 1)
		{
			if (i == buf.length())
				return null;
			if (buf.charAt(i) == '|')
			{
				int fin = i + 1 + Integer.parseInt(buf.substring(1, i));
				if (buf.length() < fin)
					return null;
				String p = buf.substring(0, fin);
				buf.delete(0, fin);
				return p;
			}
		}
		int fin = buf.indexOf(String.valueOf(EOT));
		if (fin < 0)
			return null;
		String p = buf.substring(0, fin);
		buf.delete(0, fin + 1);
		return p;
	}

	/** A framed packet: type, length text, '|', then header fields ':' payload. */
	private static String frame(char type, String header, String payload)
	{
		String area = header + ":" + payload;
		return type + String.valueOf(area.getBytes(StandardCharsets.ISO_8859_1).length) + "|" + area + EOT;
	}

	private synchronized void handle(Conn c, String p)
	{
		System.out.println("TaskServer <- " + p);
		received.add(p);
		char type = p.charAt(0);
		if (Character.isDigit(type))
			taskAck(c, p);
		else if (type == 'H')
			c.send("H" + EOT);
		else if (type == 'O')
		{
			c.user = null;
			c.send(frame('o', "", ""));
		}
		else if (type == 'B')
			close(c.s);
		else if (type == 'g' || type == 'd')
			c.send("A" + EOT);
		else
		{
			int bar = p.indexOf('|');
			if (bar < 0)
				return;
			String area = p.substring(bar + 1);
			int colon = area.indexOf(':');
			String header = colon < 0 ? area : area.substring(0, colon);
			String[] f = (colon < 0 ? "" : area.substring(colon + 1)).split("\\|", -1);
			if (type == 'C')
			{
				c.send(frame('c', "", "Y," + java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd,HHmmssSS"))));
				if (f.length < 3 || !f[2].equals(configVersion))
					c.send(frame('F', configVersion, configXML()));
			}
			else if (type == 'S')
				signOn(c, f);
			else if (type == 'E')
				taskAck(c, p);
			else if (type != 'D')
			{
				String id = header.split("\\|", -1)[0];
				c.send(id.isEmpty() ? "0" + EOT : id.substring(id.length() - 1) + EOT);
			}
		}
	}

	private String configXML()
	{
		StringBuilder x = new StringBuilder();
		for (Map.Entry<String, String> e : config.entrySet())
			x.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
		return x.toString();
	}

	/** Sign-on payload user|password|logged-on|version: Y, or N: and the reason. */
	private void signOn(Conn c, String[] f)
	{
		String pw = users.get(f[0]);
		if (pw != null && f.length > 1 && pw.equals(f[1]))
		{
			c.user = f[0];
			c.send(frame('s', "", "Y"));
			nextTask();
		}
		else
			c.send(frame('s', "", pw == null ? "N:Unknown user " + f[0] : "N:Bad password"));
	}

	/** A digit acks the task out when it is its id's last character; an E refuses it. */
	private void taskAck(Conn c, String p)
	{
		if (c != taskSentTo || tasks.isEmpty())
			return;
		String txID = tasks.peek()[0];
		if (p.charAt(0) == 'E' || p.equals(txID.substring(txID.length() - 1)))
		{
			tasks.remove();
			taskSentTo = null;
			nextTask();
		}
	}

	private void nextTask()
	{
		if (taskSentTo != null || tasks.isEmpty())
			return;
		for (Conn c : conns)
			if (c.user != null)
			{
				String[] t = tasks.peek();
				taskSentTo = c;
				c.send(frame('T', t[0] + "|" + ID + "|" + c.user, t[1]));
				return;
			}
	}
}
