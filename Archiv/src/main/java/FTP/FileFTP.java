package FTP;

import Archiv.ArchivView;
import Data.ExtFileFilter;
import java.awt.Component;
import java.io.IOException;
import javax.swing.JFileChooser;

/**
 * Выбор файла конфигурации архива: на диске или на FTP сервере.
 */
public class FileFTP {

    /**
     * Static state shared by every caller of this class.
     */
    public static boolean bReadFTP = false;     // флаг чтения архива с FTP сервера
    public static DialogFTP dialogFTP = null;   // окно подключения к FTP серверу

    // выбор файла конфигурации архива на диске; null - выбор отменён
    public static String sayOpenDir(Component parent) throws IOException {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("Выбор файла конфигурации архива");
        fc.setAcceptAllFileFilterUsed(false);
        ExtFileFilter ff1 = new ExtFileFilter("xml", "*.xml — файлы конфигурации архива");
        fc.addChoosableFileFilter(ff1);
        fc.addChoosableFileFilter(new ExtFileFilter("*", "*.* — все файлы"));
        fc.setFileFilter(ff1);
        if (fc.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
            return null;
        return fc.getSelectedFile().getCanonicalPath();
    }

    // окно подключения к FTP серверу
    public static void OpenFTP(ArchivView applet) {
        // The dialog is created once and reused, so the connection and current directory survive
        // between openings.
        if (dialogFTP == null) {
            dialogFTP = new DialogFTP(applet);
            dialogFTP.setLocationRelativeTo(applet);
        }
        dialogFTP.setVisible(true);
    }
}
