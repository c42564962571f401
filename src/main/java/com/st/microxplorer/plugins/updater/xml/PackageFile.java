package com.st.microxplorer.plugins.updater.xml;

import com.st.microxplorer.plugins.updater.util.XmlFileManage;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The package.xml of an installed pack folder: a Package root holding the PackDescription of the
 * pack.
 */
public class PackageFile implements UpdtXmlConstants
{
	private PackDescription packDescription = null;

	public PackageFile()
	{
	}

	/**
	 * Read a package.xml; the values of an earlier read are dropped first.
	 * @return true when the file holds a compliant PackDescription
	 */
	public boolean readFile( String filePathName )
	{
		XmlFileManage xmlFileManage = new XmlFileManage();

		packDescription = null;
		if ( xmlFileManage.openXml( filePathName ) )
		{
			NodeList nodeList = xmlFileManage.getDocument().getElementsByTagName( Element_PackDescriptionCte );
			for ( int counter = 0; ( counter < nodeList.getLength() ) && ( packDescription == null ); counter++ )
			{
				Node node = nodeList.item( counter );
				if ( node.getParentNode().getNodeName().equals( Element_PackageRootCte ) )
				{
					PackDescription description = new PackDescription( node );
					if ( description.isCompliant() )
						packDescription = description;
				}
			}
			xmlFileManage.closeXml();
		}

		return ( packDescription != null );
	}

	/**
	 * @return the description read, null when the last read failed
	 */
	public PackDescription getPackDescription()
	{
		return packDescription;
	}

	/**
	 * @return the pack type ("FW", "SP", ...), "" when the last read failed
	 */
	public String getPackageType()
	{
		if ( packDescription == null )
			return "";

		return packDescription.getPackageType();
	}
}
