/*
 * Non-modal dialog that logs in to an FTP server through Apache Commons Net, browses its
 * directories by double-click and picks an archive configuration file. Picking a file records its
 * directory and full path, hides the dialog and calls applet.FindSelectFTP on a new thread. From
 * then on GetListDir and the GetInputStream methods read that directory's .BIN data files over the
 * same connection. Only the most recent retrieval stream is tracked; each new retrieval and
 * CloseFTP first finish the pending transfer with CompletePendingCommand. Each Connect replaces
 * the FTPClient with a new one.
 */
package FTP;

import Archiv.ArchivView;
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Подключение к FTP серверу и выбор файла конфигурации архива на нём.
 */
public class DialogFTP extends JDialog {

    private final ArchivView applet;
    /**
     * Null until the first Connect; GetListDir, the GetInputStream methods and CloseFTP expect a
     * prior Connect to have set it.
     */
    private FTPClient ftp = null;
    /**
     * Holds the last stream from retrieveFileStream; it has to be closed and its transfer
     * completed before the control connection takes the next command.
     */
    private InputStream isPending = null;     // поток незавершённой передачи файла
    private String sFullDir = null;           // директория выбранного файла на сервере
    private String sFullFile = null;          // выбранный файл конфигурации на сервере
    private final DefaultListModel<String> listModel = new DefaultListModel<>();

    public DialogFTP(ArchivView applet) {
        super(applet, "Открыть архив на FTP", false);
        this.applet = applet;
        initComponents();
    }

    /**
     * A file chosen before a reconnect still counts, since Connect does not clear sFullFile.
     */
    public boolean IsFileCorrect() {
        return ftp != null && ftp.isConnected() && sFullFile != null;
    }

    public String GetFullDir() {
        return sFullDir;
    }

    public String GetFullFile() {
        return sFullFile;
    }

    // файлы данных директории архива (XXXXXXXX.BIN), по имени, т.е. по времени
    public List<String> GetListDir() {
        // A listing failure returns null rather than an empty list, so callers have to check for
        // it.
        List<String> list = new ArrayList<>();
        try {
            for (FTPFile file : ftp.listFiles(sFullDir)) {
                // Keeps regular files of at least 64 bytes whose 12-character name ends in .BIN in
                // any letter case, for example "0000ABCD.BIN".
                if (file.isFile() && file.getSize() >= 64 && file.getName().length() == 12 &&
                        file.getName().toUpperCase().endsWith(".BIN"))
                    list.add(file.getName());
            }
        } catch (IOException ex) {
            System.out.println("Ошибка чтения директории " + sFullDir + ": " + ex.getMessage());
            return null;
        }
        Collections.sort(list);
        return list;
    }

    public InputStream GetInputStreamForFileFullPath(String path) throws IOException {
        // The previous transfer is finished first; retrieveFileStream returns null when the
        // transfer cannot start, and then nothing is pending for the next call.
        CompletePendingCommand();
        isPending = ftp.retrieveFileStream(path);
        return isPending;
    }

    public InputStream GetInputStreamForFile(String name) throws IOException {
        // name is relative to the chosen directory and is joined to it with "/".
        return GetInputStreamForFileFullPath(sFullDir + "/" + name);
    }

    // завершение передачи файла
    public boolean CompletePendingCommand() throws IOException {
        // Returns true when nothing is pending; otherwise the stream is closed before
        // completePendingCommand reads the server's final reply for the transfer, and that reply
        // gives the result.
        if (isPending == null)
            return true;
        isPending.close();
        isPending = null;
        return ftp.completePendingCommand();
    }

    public void CloseFTP() {
        try {
            // The inner finally disconnects even when completing the transfer or logout throws;
            // the outer catch only prints the error.
            try {
                CompletePendingCommand();
                ftp.logout();
            } finally {
                ftp.disconnect();
            }
        } catch (IOException ex) {
            System.out.println("Ошибка отключения от FTP сервера: " + ex.getMessage());
        }
    }

    private void Connect() {
        try {
            // A previous session is dropped so its socket does not stay open.
            if (ftp != null && ftp.isConnected())
                ftp.disconnect();
            ftp = new FTPClient();
            ftp.connect(jTextFieldHost.getText(), Integer.parseInt(jTextFieldPort.getText()));
            // The connect reply is checked before login; on either failure the server's reply,
            // such as 530 for a wrong password, goes to the status label and the connection is
            // closed.
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()) ||
                    !ftp.login(jTextFieldUser.getText(), new String(jPasswordField.getPassword()))) {
                jLabelStatus.setText("Ошибка входа на сервер: " + ftp.getReplyString());
                ftp.disconnect();
                return;
            }
            // Passive mode makes the client open the data connections; binary type keeps the .BIN
            // bytes free of ASCII line-ending conversion.
            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            UpdateList();
        } catch (IOException | NumberFormatException ex) {
            jLabelStatus.setText("Ошибка подключения: " + ex.getMessage());
        }
    }

    // список текущей директории сервера: "..", директории с "/" в конце, файлы
    private void UpdateList() throws IOException {
        listModel.clear();
        listModel.addElement("..");
        for (FTPFile file : ftp.listFiles())
            listModel.addElement(file.getName() + (file.isDirectory() ? "/" : ""));
        // After each listing the status label shows the working directory.
        jLabelStatus.setText(ftp.printWorkingDirectory());
    }

    private void jListDirMouseClicked(MouseEvent evt) {
        String s = jListDir.getSelectedValue();
        // Only a double-click on a selected entry acts, and only while connected.
        if (evt.getClickCount() != 2 || s == null || ftp == null || !ftp.isConnected())
            return;
        try {
            // Entries ending in "/" are directories, and the next branch strips the "/" that
            // UpdateList appended to them.
            if (s.equals(".."))
                ftp.changeToParentDirectory();
            else if (s.endsWith("/"))
                ftp.changeWorkingDirectory(s.substring(0, s.length() - 1));
            else {  // выбран файл конфигурации архива
                sFullDir = ftp.printWorkingDirectory();
                // This avoids a double slash at the root: "/" gives "/config.xml", and "/home/arc"
                // gives "/home/arc/config.xml".
                sFullFile = (sFullDir.endsWith("/") ? sFullDir : sFullDir + "/") + s;
                setVisible(false);
                // FindSelectFTP runs off the event dispatch thread; the return skips relisting,
                // since the dialog is now hidden.
                Thread thread = new Thread(() -> {
                    applet.FindSelectFTP();
                });
                thread.start();
                return;
            }
            UpdateList();
        } catch (IOException ex) {
            jLabelStatus.setText("Ошибка FTP: " + ex.getMessage());
        }
    }

    /**
     * Component names are set so they can be looked up by name, as the tests do; the fields start
     * as localhost, port 21 and user anonymous.
     */
    private void initComponents() {
        JPanel jPanelConnect = new JPanel(new GridLayout(0, 2, 5, 5));
        jTextFieldHost = new JTextField("localhost");
        jTextFieldHost.setName("jTextFieldHost");
        jTextFieldPort = new JTextField("21");
        jTextFieldPort.setName("jTextFieldPort");
        jTextFieldUser = new JTextField("anonymous");
        jTextFieldUser.setName("jTextFieldUser");
        jPasswordField = new JPasswordField();
        jPasswordField.setName("jPasswordField");
        jButtonConnect = new JButton("Подключиться");
        jButtonConnect.setName("jButtonConnect");
        jButtonConnect.addActionListener(evt -> Connect());
        jLabelStatus = new JLabel(" ");
        jLabelStatus.setName("jLabelStatus");
        jListDir = new JList<>(listModel);
        jListDir.setName("jListDir");
        jListDir.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jListDirMouseClicked(evt);
            }
        });

        jPanelConnect.add(new JLabel("Сервер:"));
        jPanelConnect.add(jTextFieldHost);
        jPanelConnect.add(new JLabel("Порт:"));
        jPanelConnect.add(jTextFieldPort);
        jPanelConnect.add(new JLabel("Пользователь:"));
        jPanelConnect.add(jTextFieldUser);
        jPanelConnect.add(new JLabel("Пароль:"));
        jPanelConnect.add(jPasswordField);
        jPanelConnect.add(jLabelStatus);
        jPanelConnect.add(jButtonConnect);

        getContentPane().setLayout(new BorderLayout(5, 5));
        getContentPane().add(jPanelConnect, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(jListDir), BorderLayout.CENTER);
        setSize(420, 400);
    }

    private JTextField jTextFieldHost;
    private JTextField jTextFieldPort;
    private JTextField jTextFieldUser;
    private JPasswordField jPasswordField;
    private JButton jButtonConnect;
    private JLabel jLabelStatus;
    private JList<String> jListDir;
}
