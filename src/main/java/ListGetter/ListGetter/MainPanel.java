/*
 * Builds the Swing window of a tool that collects a product list from a supplier listing URL,
 * using a mail address and access code that it checks and stores before the run. At construction
 * it checks the home folder, loads saved user info, lays out the fields and buttons at fixed pixel
 * positions, wires the menus and then checks for a newer version. Pressing Start reads the URL,
 * picks a supplier name from the URL text, fills an App with the user's credentials, validates the
 * input and runs the job. The browser driver is always shut down afterwards.
 */
package ListGetter.ListGetter;

import com.almevan.Almevan;
import com.almevan.Option;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import net.melvetec.Utility;

import regex.com.Regex;

public class MainPanel extends JFrame implements MouseListener {

  private JTextField textMail;
  private JPasswordField pass;
  private JTextField textItemListUrl;
  private ConfigPanel configPanel = null;

  private VersionChecker versionChecker = new VersionChecker();
  private Almevan almevan = new Almevan();
  /**
   * Supplier names are matched case-insensitively as substrings of the pasted URL, and the first
   * match in this order wins.
   */
  private String[] combodata = { "GalviTor", "ASOS", "Raldeno", "yoox" };
  private JPopupMenu popup; //ポップアップメニュー
  /**
   * An invisible frame that only serves as the owner of the message dialogs.
   */
  private JFrame alert = new JFrame();
  /**
   * Stays null when the home folder check fails, because it is only created in the else branch of
   * the constructor.
   */
  private Json json = null;
  private App app = null;
  /**
   * Set when Start is pressed so that isErrorCode can check the same value that App received.
   */
  private String url = null;
  private boolean hasLicense = false;


  private JMenuBar menubar = new JMenuBar();
  private JMenu menu = new JMenu("設定");
  private JMenuItem menuitemChangeHome = new JMenuItem("ホームディレクトリの変更");
  private JMenu helpMenu = new JMenu("ヘルプ");
  private JMenuItem menuitemContact = new JMenuItem("お問い合せ");

  /**
   * Evaluated once, when the class is loaded.
   */
  public static final String MAIN_PANEL_DATE = Config.dateTime();
  /**
   * Created once and reused each time the home-directory menu item is chosen.
   */
  private SettingDialog dialog = new SettingDialog();


  public static void main(String[] args) {
    new MainPanel();
  }

  /**
   * コンストラクタ
   */
  public MainPanel() {

    JPanel p = new JPanel();

    // When the folder is missing, the constructor shows a message and still builds the window, but
    // it skips creating Json and reading the saved user info.
    if (!Config.hasAlmevanFolder()) {
      JFrame frame = new JFrame();
      String msg = "<html>BUYMAフォルダが見つかりませんでした。"
          + "画面左上の「設定」→「ホームディレクトリ」から現在利用中のBUYMAフォルダを選択し、"
          + "ツールを再起動してください。"
          + "<br>通常このエラーはBUYMAフォルダをデスクトップ以外の場所に設置している場合に表示されます。"
          + "<br>BUYMAフォルダをデスクトップに設置したい場合は出品ツールを一度起動いただくと自動でBUYMAフォルダがデスクトップに作成されます。</html>";
      JOptionPane.showMessageDialog(frame, msg);
    } else {
      json = new Json();
      Option.readUserInfo();
    }

    // A null layout means every component below is placed only by its setBounds pixel values, and
    // the 630x210 frame size is fitted to them.
    p.setLayout(null);

    setBounds(10, 10, 630, 210);
    setTitle("商品リスト作成ツール");

    menu.add(menuitemChangeHome);
    menubar.add(menu);
    helpMenu.add(menuitemContact);
    menubar.add(helpMenu);

    setJMenuBar(menubar);

    getContentPane().add(p, BorderLayout.CENTER);

    JLabel lblAlmevan = new JLabel("BUYMAアドレス");
    lblAlmevan.setBounds(16, 18, 104, 16);
    p.add(lblAlmevan);

    textMail = new JTextField();
    textMail.setBounds(121, 13, 156, 26);
    textMail.setText(Option.getUser().getMail());
    p.add(textMail);
    textMail.setColumns(10);


    JLabel labelPass = new JLabel("アクセスコード");
    labelPass.setBounds(289, 18, 100, 16);
    p.add(labelPass);

    pass = new JPasswordField();
    pass.setBounds(385, 15, 104, 21);
    // A mail address longer than 10 characters is taken as a saved login, so the field shows a
    // 19-character placeholder instead of the real code.
    if (textMail.getText().length() > 10) {
      pass.setText("*******************");
    }
    p.add(pass);

    textItemListUrl = new JTextField();
    textItemListUrl.setBounds(121, 50, 368, 26);
    p.add(textItemListUrl);
    textItemListUrl.setColumns(10);

    JLabel lblItemList = new JLabel("商品一覧URL");
    lblItemList.setBounds(16, 55, 93, 16);
    p.add(lblItemList);

    //Button貼り付け
    JButton buttonPaste = new JButton("貼り付け");
    buttonPaste.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        // Clearing first makes the paste replace the old URL instead of inserting at the caret.
        textItemListUrl.setText("");
        textItemListUrl.paste();
      }
    });

    buttonPaste.setBounds(491, 50, 117, 29);
    p.add(buttonPaste);

    JButton btnConfig = new JButton("初期設定");
    btnConfig.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        System.out.println("open Config");
        // Each click builds a new ConfigPanel, and the field keeps only the latest one.
        configPanel = new ConfigPanel();
      }
    });
    btnConfig.setBounds(6, 88, 117, 29);
    p.add(btnConfig);


    JButton btnStart = new JButton("スタート");
    btnStart.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {

        //入力チェック
        url = textItemListUrl.getText();
        // An empty URL returns silently, before App is created, so no error dialog is shown in
        // that case.
        if (url.length() == 0) return;
        String sitename = null;
        // For a URL containing "ASOS" in any letter case, sitename becomes "ASOS". If no name
        // matches, sitename stays null and is passed as null.
        for (String site : combodata) {
          System.out.println("url: " + url);
          System.out.println("site: " + site.toLowerCase());
          if (url.toLowerCase().indexOf(site.toLowerCase()) != -1) {
            sitename = site;
            break;
          }
        }
        app = new App(sitename, url);
        app.getUser().setMail(textMail.getText());

        // 商品リストライセンスを確認したかどうか
        hasLicense =
            app.getUser().hasListGetLicense(sitename);

        // 未入力またはマスク表示のままなら保存済みのアクセスコードを読み込む
        if (pass.getText().length() == 0 || pass.getText().length() == 19) {
          // An empty field, or the unchanged 19-character placeholder, is replaced by the code
          // stored for this mail address.
          String text = Almevan.readCookie(textMail.getText());
          pass.setText(text);
        }

        // The field value is saved before validation, so whatever is in the field at this point is
        // written back.
        Almevan.saveCookie(textMail.getText(), pass.getText());

        // App never receives the code as typed, only the key derived from it.
        String key = Regex.toLoginKey(pass.getText());

        app.getUser().setPass(key);

        //必須項目未入力チェック
        if (isErrorCode()) {
          return;
        }


        // The finally block quits the driver even when start throws, while the completion message
        // appears only after a normal return.
        try {
          app.start();
          JOptionPane.showMessageDialog(alert,
                  "リスト取得が終了しました。");
        } finally {
          if (app.getAlmevan().getDriver() != null) {
            app.getAlmevan().getDriver().quit();
          }
        }
      }
    });
    btnStart.setBounds(491, 88, 117, 29);
    p.add(btnStart);


    // メインパネルを閉じる
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        // Closing the main window ends the whole JVM, including any other open frames.
        System.exit(0);
      }
    });

    // Holds the frame so the anonymous listener can position the dialog over it.
    final JFrame parent = this;

    // ホームディレクトリ変更
    menuitemChangeHome.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        dialog.setLocationRelativeTo(parent);
        dialog.showDialog();
      }
    });

    menuitemContact.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        Utility.openURI("http://support.example/contact/");
      }
    });

    setVisible(true);


    // アップデート確認
    if (versionChecker.hasNewVersion("https://support.example/2016/07/16/hanjidou-risuto-shutoku-tool/")) {
      versionChecker.showUpdateDialog("https://support.example/2016/07/16/hanjidou-risuto-shutoku-tool/");
    }
  }

  /**
   * 入力エラーがあればメッセージを表示する
   * @return true: エラーあり false: 正常
   */
  private boolean isErrorCode() {

    // 商品一覧URLのセットチェック
    if (url == null || url.length() < 10) {
      // A URL shorter than 10 characters counts as not set.
      JOptionPane.showMessageDialog(alert,
          "商品一覧URLがセットされていません。\n仕入先商品一覧をコピーし、貼り付けボタンをクリックしてください。");
      alert.setVisible(true);
      return true;
    }

    // アクセスコード未入力
    if (pass.getText().length() == 0) {
      JOptionPane.showMessageDialog(alert,
          "アクセスコードが未入力です。", "アクセスコード入力エラー", JOptionPane.ERROR_MESSAGE);
      alert.setVisible(true);
      return true;
    }

    // アクセスコード入力エラー
    if (pass.getText().length() < 20) {
      JOptionPane.showMessageDialog(alert,
          "マニュアルに沿ってアクセスコードを入力するか空白のまま起動してください。",
          "アクセスコード入力エラー", JOptionPane.ERROR_MESSAGE);
      alert.setVisible(true);
      return true;
    }

    return false;
  }

  /**
   * 設定情報が不足していないかチェック
   * @return true: 不足 false: 正常
   */
  private boolean isSettingError() {

    // 価格設定の入力確認
    if (new File(Config.CONFIG_File).exists()) {
      // Relies on json being non-null, which holds only when the home folder was found at startup.
      // The price check only runs when the config file exists.
      Config config = json.getConfig();
      if (config.getRate().length() == 0
          || config.getInterFee().length() == 0
          || config.getItemRate().length() == 0
          || config.getLocalFee().length() == 0) {
        JOptionPane.showMessageDialog(alert,
            "「初期設定」の右側の価格に関する5つの項目は必須項目です。入力をお願いします。",
            "価格設定エラー", JOptionPane.ERROR_MESSAGE);
        return true;
      }
    }

    // 初期設定の確認
    if (!new File(Config.CONFIG_File).exists() ||
        !new File(Config.ITEM_CONFIG_File).exists()) {
      JOptionPane.showMessageDialog(alert,
          "「初期設定」を行って下さい。", "初期設定エラー", JOptionPane.ERROR_MESSAGE);
      return true;
    }

    return false;
  }


  /**
   * ライセンスエラー
   */
  private boolean hasLisenceError(boolean hasPermission) {
    // Returns true and shows the license message only when hasPermission is false.
    if (!hasPermission) {
      JOptionPane.showMessageDialog(alert,
          "ライセンス認証でエラーが発生致しました。入力アドレスに間違いがないかご確認ください。\n"
              + "申請アドレスに間違がある場合は、SUPPORT DESKまで変更したいアドレスをご連絡ください。",
          "ライセンスエラー", JOptionPane.ERROR_MESSAGE);
      alert.setVisible(true);
      return true;
    }
    return false;
  }


  /* マウスイベント処理 */
  @Override
  public void mouseClicked(MouseEvent e) {}

  /**
   * All mouse handlers are empty and only satisfy the MouseListener interface.
   */
  @Override
  public void mousePressed(MouseEvent arg0) {}

  @Override
  public void mouseReleased(MouseEvent e) {}

  @Override
  public void mouseEntered(MouseEvent arg0) {}

  @Override
  public void mouseExited(MouseEvent arg0) {}

}
