package Archiv;

/**
 * Окно сообщений: ArchivView добавляет его на главную панель скрытым.
 */
public final class FrameMessage extends javax.swing.JInternalFrame
{
  /**
   * Sets only the title and close box; pack sizes the frame as it is.
   */
  public FrameMessage()
  {
    setTitle("Сообщение");
    setClosable(true);
    pack();
  }
}
