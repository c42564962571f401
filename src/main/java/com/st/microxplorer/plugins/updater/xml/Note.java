package com.st.microxplorer.plugins.updater.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The note of a pack: for the release and for the patch, a note text or the name of an html file
 * kept under <UpdaterPath>/html/. Both values are "" when missing, never null.
 */
public class Note implements UpdtXmlConstants
{
	private String release = "";
	private String patch = "";
	private boolean compliant = false;

	/**
	 * A Note element is compliant when it carries a release or a patch note.
	 */
	public Note( Node node )
	{
		if ( node.getNodeName().equals( Element_NoteCte ) )
		{
			NamedNodeMap nodeMap = node.getAttributes();
			if ( nodeMap.getNamedItem( Attribute_ReleaseCte ) != null )
				release = nodeMap.getNamedItem( Attribute_ReleaseCte ).getNodeValue();
			if ( nodeMap.getNamedItem( Attribute_PatchCte ) != null )
				patch = nodeMap.getNamedItem( Attribute_PatchCte ).getNodeValue();

			compliant = !release.isEmpty() || !patch.isEmpty();
		}
	}

	public boolean isCompliant()
	{
		return compliant;
	}

	public String getRelease()
	{
		return release;
	}

	public String getPatch()
	{
		return patch;
	}

	/**
	 * Like the other elements, the Note element is appended to the document itself; the caller
	 * moves it under its parent.
	 */
	public Node addNode( Document document )
	{
		Element nodeElement = document.createElement( Element_NoteCte );
		if ( !release.isEmpty() )
			nodeElement.setAttribute( Attribute_ReleaseCte, release );
		if ( !patch.isEmpty() )
			nodeElement.setAttribute( Attribute_PatchCte, patch );

		return document.appendChild( nodeElement );
	}
}
