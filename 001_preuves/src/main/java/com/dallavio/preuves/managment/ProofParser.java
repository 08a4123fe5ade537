/*
 * Reads a proof-request XML file with a SAX reader and builds a ProofDocument from it. Parse
 * configures the reader, registers this object as its content handler and runs the parse; the
 * callbacks then fill the document as tags arrive. Between callbacks the handler keeps cursor
 * state: the open section (Descr, Tags or Archive), the current node and its accumulated text, the
 * attributes of the last started child and the actor being built. Description values go to descr,
 * actors with their certificates go to tags and file entries go to arch; problems are counted and
 * make Parse report an error.
 */
package com.dallavio.preuves.managment;

import com.dallavio.preuves.elements.ProofActor;
import com.dallavio.preuves.elements.ProofCert;
import com.dallavio.preuves.elements.ProofDocument;

import java.io.IOException;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Implements the SAX interface org.xml.sax.ContentHandler, not the empty interface of the same
 * name in this package.
 */
public class ProofParser implements org.xml.sax.ContentHandler
{
	/** Element racine du fichier XML */
	private static final String XML_PROOF_TAG = "Preuves";
	private static final String XML_PROOF_DESCR = "Descr";
	private static final String XML_PROOF_TAGS ="Tags"; 
	private static final String XML_PROOF_FILES ="Archive"; 
	private static final String XML_PROOF_BTUPARAMS ="BTUOrderParams"; 
	
	private static final String XML_PROOF_ELT_ACTOR ="actor"; 
	private static final String XML_PROOF_ELT_CERT ="cert"; 
	
	static final Logger myLogger = LoggerFactory.getLogger(Proof.class);
	
	/** nom du fichier XML */
	private String _filename = "";
	/** document interne contenant TOUTES les données de la demande de preuves */
	private ProofDocument _document = null;
	/**	Parent actuellement en lecture */
	private Object _currObj = null;
	/** section courante */
	private String _currPart = "";
	/** Valeur courante */
	private String _currvalue = "";
	/** Noeud XML actuellement lu */
	private String _currNode= "";
	/** Attributs de la section courante */
	private Attributes _currTagAttr = null;
	/** Attributs du dernier noeud lu */
	private Attributes _currAttr = null;
	
	/**
	 * Count of problems found during a parse; any nonzero count makes Parse return
	 * PRFERR_XML_ERROR.
	 */
	private int _nbError = 0;
	/** Premier code erreur */
	private int _firstError = 0;
	
	/**
	 * Returns null until a parse has started; each parse replaces it with a new document created
	 * in startDocument.
	 */
	public ProofDocument getDocument()
	{
		return _document;
	}
	/** Constructeur par défaut. */
	public ProofParser()
	{
	}
	/** Constructeur d'un parser à partir d'un nom de fichier XML. */
	public ProofParser( String filename )
	{
		_filename = filename;
	}

	public int Parse( String filename )
	{
		_filename = filename;
		return Parse();
	}
	
	public int Parse()
	{
		try
		{
			// Failures in creating the reader, setting its features or parsing malformed XML all
			// arrive as SAXException and give PRFERR_XML_INITPARSE; an unreadable file gives
			// PRFERR_XML_FILE.
			XMLReader saxReader = XMLReaderFactory.createXMLReader();
			// Pas de résolution des entités externes
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setContentHandler(this);
			saxReader.parse(_filename);
		}
		catch (SAXException e)
		{
			return ProofError.PRFERR_XML_INITPARSE;
		}
		catch (IOException e)
		{
			return ProofError.PRFERR_XML_FILE;
		}
		
		// The parse is synchronous, so every callback has run and the error count is complete by
		// the time it is checked here.
		return (_nbError==0? 0:ProofError.PRFERR_XML_ERROR);
	}

	@Override
	public void startDocument() throws SAXException
	{
		// Resetting here lets one parser object read several files, each with its own error count.
		_nbError = 0;
		_firstError = 0;
		_document = new ProofDocument();
	}

	@Override
	public void endDocument() throws SAXException
	{
		myLogger.info( "end Document" );
	}

	@Override
	public void startElement( String uri, String localName, String qName, Attributes atts ) throws SAXException
	{
		myLogger.info( "start Element: "+localName+" (attr:"+atts.getLength()+")" );
		
		int rtn= 0;
		_currvalue = "";
		_currNode = localName;
		
		// The root element is skipped, but _currvalue and _currNode have already been reset for
		// it.
		if ( localName.compareTo( XML_PROOF_TAG ) == 0 )
		{		//Ignore la balise principale
			return;
		}
		//class de niveau 2
		else if ( localName.compareTo( XML_PROOF_DESCR ) ==0 
		|| localName.compareTo( XML_PROOF_TAGS ) ==0
		|| localName.compareTo( XML_PROOF_FILES ) ==0 )
		{
			// The opened section stays the context for every following child until its end tag
			// clears it.
			_currPart = localName;
			// The SAX reader reuses atts: keep a copy for the end tag.
			_currTagAttr = new AttributesImpl(atts);
		}
		else if ( _currPart==XML_PROOF_DESCR 
		|| _currPart==XML_PROOF_TAGS 
		|| _currPart==XML_PROOF_FILES )
		{
			// Every child of a section overwrites _currAttr, so endElement later sees the
			// attributes of the most recently started child.
			_currAttr = atts;
			if ( (_currPart==XML_PROOF_TAGS) && (localName.compareTo( XML_PROOF_ELT_ACTOR ) ==0) )
			{
				// The actor is created on its start tag so that cert elements nested inside it can
				// be attached before its end tag files it.
				ProofActor actor = new ProofActor();
				actor.setRole( _currAttr.getValue( "role" ) );
				actor.setName( _currAttr.getValue( "user" ) );
				actor.setGroup( _currAttr.getValue( "group" ) );
				actor.setOrder( _currAttr.getValue( "order" ) );
				_currObj = actor;
			}
			
			//traitement des balises de niveau 3
			if ( _currPart.compareTo( XML_PROOF_DESCR ) == 0   )
			{
				if ( atts!=null && atts.getLength() > 0 ) 
				{
					// For a child such as <e a="1" b="2"/>, set receives "e" and the map {a=1,
					// b=2}; a nonzero result is counted, and the first such code is kept.
					HashMap<String, String> attr = new HashMap<String, String>();
					for ( int i=0;i<_currAttr.getLength();i++ )
					{
						attr.put( _currAttr.getLocalName( i ), _currAttr.getValue( i ) ); 
					}
					if ( (rtn=_document.descr.set( localName, attr ))!=0 ) 
					{
						LoggerFactory.getLogger("Parser").warn( "BAD PARAMETER or ATTRIBUT for "+localName );
						if ( _firstError == 0) _firstError = rtn;
						_nbError++;
					}
					// Clearing _currAttr marks these attributes as used, so the Descr branch of
					// endElement finds nothing left for this element.
					_currAttr = null;
					attr.clear();
				}
			}
		}
		else
		{
			LoggerFactory.getLogger("Parser").error( "BAD TAG: "+localName );
			if ( _firstError == 0) _firstError = ProofError.PRFERR_XML_BAD_TAG;
			_nbError++;
		}
	}

	@Override
	public void characters( char[] ch, int start, int length ) throws SAXException
	{
		int rtn=0;
		// Text can arrive in several chunks; they are joined until the element ends.
		_currvalue += new String(ch,start,length);
		
		// Whitespace-only text, such as indentation between tags, is ignored. Once the text holds
		// something else, set is called on each chunk with everything gathered so far, so a value
		// split into two chunks is sent twice: first in part, then whole.
		if ( _currPart==XML_PROOF_DESCR && _currNode.length()>0 && _currvalue.trim().replaceAll( "\r","").replaceAll( "\n","").length()>0)
		{		//valeur lue
			//Mise à jour du document 
			if ( (rtn=_document.descr.set( _currNode, _currvalue ))!=0 )
			{
				LoggerFactory.getLogger("Parser").warn( "BAD PARAMETER for "+_currPart+"="+_currvalue );
				if ( _firstError == 0) _firstError = rtn;
				_nbError++;
			}
		}
	}

	@Override
	public void endElement( String uri, String localName, String qName ) throws SAXException
	{
		int rtn = 0;
		myLogger.info( "end Element: "+localName+" = '"+_currvalue+"'" );
		
		// Children of a section are handled here; the end tag of a section itself goes to the else
		// branch, which closes it.
		if (localName != XML_PROOF_DESCR && localName != XML_PROOF_TAGS && localName !=XML_PROOF_FILES )
		{
			if ( _currPart==XML_PROOF_DESCR )
			{
				if ( _currAttr!=null && _currAttr.getLength()>0 )
				{
				}
			}
			else if ( _currPart==XML_PROOF_TAGS )
			{
				if ( localName.compareTo( XML_PROOF_ELT_CERT )==0 
				&& _currObj!=null 
				&& _currObj instanceof ProofActor )
				{
					// These values are the cert's own attributes only if no other element started
					// between the cert's start and end tags.
					String ref      = _currAttr.getValue( "id" );
					String usage    = _currAttr.getValue( "usage" );
					String fileId   = _currAttr.getValue( "fileId" );
					String modulus  = _currAttr.getValue( "modulus" );
					String exponent = _currAttr.getValue( "exponent" );
					String dateBegin= _currAttr.getValue( "datebegin" );
					String dateEnd  = _currAttr.getValue( "dateend" );
					
					ProofCert cert = new ProofCert( ref, usage, fileId, modulus, exponent, dateBegin, dateEnd );
					
					cert.setAC( _currAttr.getValue( "ac" ) );
					cert.setCN( _currAttr.getValue( "cn" ) );
					cert.setOU( _currAttr.getValue( "ou" ) );
					cert.setEmail( _currAttr.getValue( "email" ) );
					cert.setSerial( _currAttr.getValue( "serial" ) );
					
					((ProofActor)_currObj).addCert( cert );
				}
				
				// The finished actor is added to the document and the cursor is cleared, so a cert
				// outside any actor is attached nowhere.
				if ( localName.compareTo( XML_PROOF_ELT_ACTOR )==0 
				&& _currObj!=null 
				&& _currObj instanceof ProofActor )
				{
					_document.tags.addActor( (ProofActor)_currObj );
					_currObj=null;
				}
			}
			else if ( _currPart==XML_PROOF_FILES )
			{
				// Every closing child of Archive adds one file entry, whatever its element name.
				String fileid = _currAttr.getValue( "id" );
				String name   = _currAttr.getValue( "name" );
				String usage  = _currAttr.getValue( "usage" );
				String order  = _currAttr.getValue( "num" );
				String size   = _currAttr.getValue( "size" );
				String md5   = _currAttr.getValue( "md5" );
				String date  = _currAttr.getValue( "date" );
				String info   = _currAttr.getValue( "info" );
				int numseq=0;
				long szfile = 0;
				
				// With num="3" and size="abc", numseq becomes 3, szfile stays 0, an error is
				// counted and the entry is still added; without num, neither value is parsed and
				// both stay 0.
				if ( order!=null && order.length()>0 )
				{
					try { numseq = Integer.parseInt( order ); szfile = Long.parseLong( size ); }
					catch ( NumberFormatException e )
					{
						LoggerFactory.getLogger("Parser").warn( "BAD PARAMETER or ATTRIBUT for "+localName+"="+_currvalue );
						if ( _firstError == 0) _firstError = rtn;
						_nbError++;
					}
				}
				_document.arch.addFile( fileid, name, usage, numseq, szfile, md5, date, info );
			}
		}
		else
		{
			if ( localName== XML_PROOF_FILES ) 
			{
				// The archive md5 comes from the Archive tag's attributes copied at its start,
				// because the reader's own attribute object no longer holds them.
				_document.arch.setFile( "archive", _currTagAttr.getValue( "md5" ) );
			}
			// After the section closes, any non-root element before the next section is reported
			// as a bad tag.
			_currPart = "";
			_currTagAttr = null;
		}
		// Clearing these keeps text that follows this end tag from being counted toward the
		// element just closed.
		_currvalue = "";
		_currNode = "";
	}

	@Override
	public void endPrefixMapping( String prefix ) throws SAXException
	{
	}

	@Override
	public void ignorableWhitespace( char[] ch, int start, int length ) throws SAXException
	{
		
	}

	@Override
	public void processingInstruction( String target, String data ) throws SAXException
	{
		
	}

	@Override
	public void setDocumentLocator( Locator locator )
	{
		
	}

	@Override
	public void skippedEntity( String name ) throws SAXException
	{
		
	}

	@Override
	public void startPrefixMapping( String prefix, String uri ) throws SAXException
	{
	}
	
	/************************************************************************************************
	** TEST
	************************************************************************************************/

	public static void main( String[] arg )
	{
		// Manual test run on a fixed path; the result code is not checked.
		ProofParser parser = new ProofParser();
		parser.Parse( "d:/test.xml" );
	}

}
