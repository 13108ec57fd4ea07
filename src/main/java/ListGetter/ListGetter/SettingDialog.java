/*
 * A modal dialog that picks a new home folder and stores it in the user preferences under "home".
 * The field starts with the HOME now in use and changes only through the folder chooser. Config
 * reads the preference only once, when its class loads. So the save message asks for a restart,
 * and nothing in the running tool moves to the new folder.
 */
package ListGetter.ListGetter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.BackingStoreException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * ホームディレクトリの変更: saves the chosen home folder, which Config uses from the next start.
 */
public class SettingDialog extends JDialog {

	private JTextField textHome = new JTextField(Config.HOME);

	public SettingDialog() {
		setModal(true);
		setTitle("ホームディレクトリの変更");
		setSize(520, 150);
		JPanel p = new JPanel();
		p.setLayout(null);
		getContentPane().add(p);

		JLabel lblHome = new JLabel("ホームディレクトリ");
		lblHome.setBounds(16, 18, 120, 16);
		p.add(lblHome);
		// The field is read-only, so the value saved is either the current HOME or the absolute
		// path picked in the chooser.
		textHome.setEditable(false);
		textHome.setBounds(136, 13, 260, 26);
		p.add(textHome);

		JButton btnSelect = new JButton("選択");
		btnSelect.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The chooser opens at the folder currently shown in the field.
				JFileChooser chooser = new JFileChooser(textHome.getText());
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (chooser.showOpenDialog(SettingDialog.this) == JFileChooser.APPROVE_OPTION) {
					textHome.setText(chooser.getSelectedFile().getAbsolutePath());
				}
			}
		});
		btnSelect.setBounds(400, 13, 90, 29);
		p.add(btnSelect);

		JButton btnSave = new JButton("保存");
		btnSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					Config.PREFERENCES.put("home", textHome.getText());
					// flush writes the preference to its backing store now. If it fails, the error
					// is printed and the dialog stays open with no confirmation.
					Config.PREFERENCES.flush();
					JOptionPane.showMessageDialog(SettingDialog.this, "保存しました。ツールを再起動してください。");
					setVisible(false);
				} catch (BackingStoreException ex) {
					ex.printStackTrace();
				}
			}
		});
		btnSave.setBounds(400, 60, 90, 29);
		p.add(btnSave);
	}

	/**
	 * The dialog is modal, so this call blocks until a save hides the dialog or the user closes
	 * it.
	 */
	public void showDialog() {
		setVisible(true);
	}
}
