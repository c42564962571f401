package com.st.microxplorer.plugins.updater.xml;

import com.st.microxplorer.plugins.updater.engine.EngineConstants;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A database pack, with the firmware release ranges it supports (FirmwareRelease children).
 */
public class DataBase extends PackDescription implements UpdtXmlConstants, EngineConstants
{
	/** Each entry is { ReleaseMin, ReleaseMax } */
	private List<String[]> firmwareReleaseList = new ArrayList<String[]>();

	public DataBase( String release, String patch )
	{
		super( release, patch );
	}

	/**
	 * Reads a DataBase element. super(node) leaves it non-compliant, as the node is not a
	 * PackDescription; only a PackDescription child makes it compliant.
	 */
	public DataBase( Node node )
	{
		super( node );

		NodeList subNodeList = node.getChildNodes();
		for ( int counter = 0; counter < subNodeList.getLength(); counter++ )
		{
			Node subNode = subNodeList.item( counter );
			if ( subNode.getNodeName().equals( Element_PackDescriptionCte ) )
				super.getNode( subNode );

			if ( subNode.getNodeName().equals( Element_FirmwareReleaseCte ) )
			{
				NamedNodeMap nodeMap = subNode.getAttributes();
				if ( ( nodeMap.getNamedItem( Attribute_ReleaseMinCte ) != null ) && ( nodeMap.getNamedItem( Attribute_ReleaseMaxCte ) != null ) )
					firmwareReleaseList.add( new String[] { nodeMap.getNamedItem( Attribute_ReleaseMinCte ).getNodeValue(),
					                                        nodeMap.getNamedItem( Attribute_ReleaseMaxCte ).getNodeValue() } );
			}
		}
	}

	/**
	 * @return true for the same release
	 */
	public boolean checkPresence( DataBase dataBase )
	{
		return ( dataBase != null ) && isSameRelease( dataBase );
	}

	/**
	 * @return true when this database supports the firmware: one of its ranges has the firmware
	 * family and holds the firmware release number
	 */
	public boolean checkFirmware( Firmware firmware )
	{
		boolean retStatus = false;

		if ( firmware != null )
		{
			for ( String[] range : firmwareReleaseList )
			{
				Firmware minFirmware = new Firmware( range[0], "" );
				Firmware maxFirmware = new Firmware( range[1], "" );
				if ( minFirmware.getFamily().equals( firmware.getFamily() ) &&
				     ( minFirmware.getReleaseNumber() <= firmware.getReleaseNumber() ) &&
				     ( firmware.getReleaseNumber() <= maxFirmware.getReleaseNumber() ) )
					retStatus = true;
			}
		}

		return retStatus;
	}

	/**
	 * The DataBase element is appended to the document itself; the caller moves it under its root.
	 */
	public Node addNode( Document document )
	{
		Element nodeElement = document.createElement( Element_DataBaseCte );
		nodeElement.appendChild( super.addNode( document ) );

		for ( String[] range : firmwareReleaseList )
		{
			Element rangeElement = document.createElement( Element_FirmwareReleaseCte );
			rangeElement.setAttribute( Attribute_ReleaseMinCte, range[0] );
			rangeElement.setAttribute( Attribute_ReleaseMaxCte, range[1] );
			nodeElement.appendChild( rangeElement );
		}

		return document.appendChild( nodeElement );
	}
}
