/*
 * Stand-in for the runtime's socket functions (fr.pcsoft.wdjava.api.WDAPISocket: SocketConnect,
 * SocketChangeTransmissionMode, SocketRead, SocketWrite, SocketClose, SocketExist, the
 * Socket.Option variable and NetIPAddress) on java.net sockets. Sockets are known by name and
 * shared between threads (the comms thread closes what the socket worker thread opened).
 * Timeouts are in ms.
 */
package fr.pcsoft.wdjava.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;

public class WDAPISocket
{
	/** Socket.Option: the code sets it before connecting; no option of these sockets depends on it. */
	public static WDObjet Option = new WDEntier4();

	private static final Map<String, Socket> sockets = new ConcurrentHashMap<>();

	/** SocketConnect(name, port, address, timeout): True once connected; else False and ErrorOccurred. */
	public static WDObjet socketConnecte(String nom, int port, String adresse, WDObjet delai)
	{
		WDObjet.ErreurDetectee.setValeur(false);
		Socket s = new Socket();
		try
		{
			s.connect(new InetSocketAddress(adresse, port), delai.getInt());
		}
		catch (IOException | IllegalArgumentException e)
		{
			fermer(s);
			return echec(nom, e);
		}
		sockets.put(nom, s);
		return new WDBooleen(true);
	}

	/** SocketChangeTransmissionMode: the code uses only 3 (no end marker: raw bytes, its own framing). */
	public static void socketChangeModeTransmission(String nom, int mode)
	{
		// Any mode but 3 throws in this stub, while the real function also accepts its other
		// transmission modes.
		if (mode != 3)
			throw new WDException("Socket " + nom + ": transmission mode " + mode + " is not stood in");
	}

	/**
	 * SocketRead(name, wait, timeout, max size) in mode 3: the bytes that arrive within the timeout,
	 * at most the max size ("" when none; there is no end marker to wait for). A closed link or an
	 * unknown socket gives "" with ErrorOccurred.
	 */
	public static WDObjet socketLit(String nom, boolean attente, WDEntier4 delai, int taille)
	{
		WDObjet.ErreurDetectee.setValeur(false);
		Socket s = sockets.get(nom);
		byte[] b = new byte[taille];
		int n = 0;
		if (s == null)
			echec(nom, null);
		else try
		{
			s.setSoTimeout(Math.max(1, delai.getInt()));
			InputStream in = s.getInputStream();
			n = in.read(b);
		}
		catch (SocketTimeoutException e)
		{
			n = 0;
		}
		catch (IOException e)
		{
			echec(nom, e);
			n = 0;
		}
		if (n < 0)
		{
			echec(nom, new IOException("connection closed by the remote"));
			n = 0;
		}
		return new WDChaineA(new String(Arrays.copyOf(b, n), WDObjet.ANSI));
	}

	/** SocketWrite(name, buffer): sends the buffer's bytes; True, or False with ErrorOccurred. */
	public static WDObjet socketEcrit(String nom, WDObjet buffer)
	{
		WDObjet.ErreurDetectee.setValeur(false);
		Socket s = sockets.get(nom);
		if (s == null)
			return echec(nom, null);
		try
		{
			s.getOutputStream().write(buffer.getDonneeBinaire());
			s.getOutputStream().flush();
		}
		catch (IOException e)
		{
			return echec(nom, e);
		}
		return new WDBooleen(true);
	}

	public static WDObjet socketExiste(String nom)
	{
		return new WDBooleen(sockets.containsKey(nom));
	}

	public static void socketFerme(String nom)
	{
		Socket s = sockets.remove(nom);
		if (s != null)
			fermer(s);
	}

	/** NetIPAddress(host name): the host's IP address, or "" when the name cannot be resolved. */
	public static WDObjet netAdresseIP(String nom)
	{
		try
		{
			return new WDChaineA(InetAddress.getByName(nom).getHostAddress());
		}
		catch (IOException e)
		{
			return new WDChaineA("");
		}
	}

	private static void fermer(Socket s)
	{
		try
		{
			s.close();
		}
		catch (IOException e)
		{
			// closing: nothing left to do
		}
	}

	/** Sets ErrorOccurred and the thread's last error (read by ErrorInfo) for socket nom; returns False. */
	private static WDObjet echec(String nom, Exception e)
	{
		new WDException("Socket " + nom + ": " + (e == null ? "unknown socket" : e.getMessage()), e);
		WDObjet.ErreurDetectee.setValeur(true);
		return new WDBooleen(false);
	}
}
