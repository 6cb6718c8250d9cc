/*
 * Parses a small archive configuration with ParserXML_ConfigArc as the content handler of a
 * standard SAX reader, then checks the ConfigArc it builds from a given file path.
 */
package Archiv;

import Data.ConfigArc;
import java.io.StringReader;
import javax.xml.parsers.SAXParserFactory;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Разбор конфигурации архива: имя архива по умолчанию, нечисловой AID - ошибка разбора.
 */
class ParserXML_ConfigArcTest {

    static ConfigArc Parse(String xml) throws Exception {
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        ParserXML_ConfigArc parser = new ParserXML_ConfigArc();
        reader.setContentHandler(parser);
        reader.parse(new InputSource(new StringReader(xml)));
        // The archive name comes from the path passed here: "/arc/config.xml" gives the name
        // "config.xml", although the XML has no name attribute.
        return parser.getResult("/arc/config.xml");
    }

    @Test
    void ParseConfig() throws Exception {
        ConfigArc cfg = Parse("<Archive><Cell AID=\"7\" name=\"U\" type=\"9\"/></Archive>");
        assertEquals("config.xml", cfg.GetName());
        assertEquals(7, cfg.GetCellAID(0));
        assertEquals("U", cfg.GetCellName(0));
        // The Cell element has no nameFull attribute, so the full name is expected to be an empty
        // string rather than null.
        assertEquals("", cfg.GetCellNameFull(0));
        // A non-numeric AID must make the parse itself fail with a SAXException.
        assertThrows(SAXException.class, () -> Parse("<Archive><Cell AID=\"x\" name=\"U\" type=\"9\"/></Archive>"));
    }
}
