/*
 * Shows a window with four text fields for the price settings. The fields are filled from the
 * saved Config, which Json reads when the frame is built. The save button copies the fields back
 * into that same Config object, writes it as JSON and shows a confirmation. The constructor makes
 * the frame visible.
 */
package ListGetter.ListGetter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 初期設定: the price settings that Config reads, saved to Config.CONFIG_File.
 */
public class ConfigPanel extends JFrame {

	/**
	 * Field initializers run in the order written: json first, then config read from disk, then
	 * the text fields filled from config. Reordering these lines would read config before it is
	 * loaded.
	 */
	private Json json = new Json();
	private Config config = json.getConfig();
	private JTextField textRate = new JTextField(config.getRate());
	private JTextField textInterFee = new JTextField(config.getInterFee());
	private JTextField textItemRate = new JTextField(config.getItemRate());
	private JTextField textLocalFee = new JTextField(config.getLocalFee());

	public ConfigPanel() {
		JPanel p = new JPanel();
		// With a null layout, every component is placed by its own setBounds.
		p.setLayout(null);
		setBounds(40, 40, 300, 250);
		setTitle("初期設定");
		getContentPane().add(p);

		// Rows are 34 pixels apart. ConfigPanelTest finds the fields in the order these calls add
		// them.
		addField(p, "為替レート", textRate, 16);
		addField(p, "国際送料", textInterFee, 50);
		addField(p, "利益率", textItemRate, 84);
		addField(p, "現地送料", textLocalFee, 118);

		JButton btnSave = new JButton("保存");
		btnSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				save();
				JOptionPane.showMessageDialog(ConfigPanel.this, "保存しました。");
			}
		});
		btnSave.setBounds(160, 160, 100, 29);
		p.add(btnSave);

		setVisible(true);
	}

	private void addField(JPanel p, String label, JTextField field, int y) {
		JLabel lbl = new JLabel(label);
		// The label sits 5 pixels lower than its field so that it lines up with the 26-pixel-high
		// text box.
		lbl.setBounds(16, y + 5, 100, 16);
		p.add(lbl);
		field.setBounds(120, y, 140, 26);
		p.add(field);
	}

	/**
	 * Values are stored exactly as typed, with no checking, and all four are written together.
	 */
	void save() {
		config.setRate(textRate.getText());
		config.setInterFee(textInterFee.getText());
		config.setItemRate(textItemRate.getText());
		config.setLocalFee(textLocalFee.getText());
		json.saveConfig(config);
	}
}
