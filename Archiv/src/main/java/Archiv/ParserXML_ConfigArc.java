package Archiv;

import Data.ConfigArc;

import java.io.File;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Разбор XML файла конфигурации архива:
 * корневой элемент с атрибутом name, элементы Cell (AID, name, type, unit, nameFull).
 */
public class ParserXML_ConfigArc extends DefaultHandler
{
  private final ConfigArc configArc = new ConfigArc();
  /**
   * The first element seen is taken as the root. Only its name attribute is read, and only if
   * present.
   */
  private boolean bRoot = true;   // ожидается корневой элемент

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
  {
    if (bRoot)
    {
      bRoot = false;
      if (attributes.getValue("name") != null) configArc.SetName(attributes.getValue("name"));
    }
    // This is also checked for the root, so a root element named Cell is added as a cell too.
    if (qName.equals("Cell"))
    {
      try
      {
        // AID and type are required integers. A missing or non-numeric value makes parseInt throw,
        // which ends parsing with a SAXException. Missing name, unit and nameFull become "".
        configArc.AddCell(Integer.parseInt(attributes.getValue("AID")), GetValue(attributes, "name"),
                          Integer.parseInt(attributes.getValue("type")), GetValue(attributes, "unit"),
                          GetValue(attributes, "nameFull"));
      } catch (NumberFormatException ex)
      {
        throw new SAXException("Неверный AID или type в элементе Cell", ex);
      }
    }
  }

  private String GetValue(Attributes attributes, String name)
  {
    String s = attributes.getValue(name);
    return (s == null) ? "" : s;
  }

  // Конфигурация архива; имя архива - имя файла, если в файле его нет
  public ConfigArc getResult(String sFileName)
  {
    // Covers both a root without a name attribute and an empty one.
    if (configArc.GetName().isEmpty()) configArc.SetName(new File(sFileName).getName());
    return configArc;
  }
}
