/*
 * Stand-in for the runtime's TextToXML / XMLToText (fr.pcsoft.wdjava.api.WDAPIXml): escaping text
 * for XML and back.
 */
package fr.pcsoft.wdjava.api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaineA;

public class WDAPIXml
{
	private static final Pattern ENTITE = Pattern.compile("&(lt|gt|amp|quot|apos|#(\\d+)|#x([0-9a-fA-F]+));");

	/** TextToXML: & < > " ' as entities. */
	public static WDObjet texteVersXML(WDObjet texte)
	{
		return new WDChaineA(texte.getString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;"));
	}

	/** XMLToText: the five entities and character references back to characters. */
	public static WDObjet xmlVersTexte(WDObjet xml)
	{
		Matcher m = ENTITE.matcher(xml.getString());
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			String e = m.group(1);
			String c = e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("amp") ? "&" : e.equals("quot") ? "\"" : e.equals("apos") ? "'"
				: new String(Character.toChars(m.group(2) != null ? Integer.parseInt(m.group(2)) : Integer.parseInt(m.group(3), 16)));
			m.appendReplacement(sb, Matcher.quoteReplacement(c));
		}
		m.appendTail(sb);
		return new WDChaineA(sb.toString());
	}
}
