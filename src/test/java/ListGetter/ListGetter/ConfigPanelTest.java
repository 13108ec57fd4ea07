/*
 * Types four values into a new panel, saves them, and checks that they come back both from the
 * JSON file and in a newly opened panel. The panels are real frames, so this test needs a display.
 */
package ListGetter.ListGetter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class ConfigPanelTest {

	@Test
	void savedValuesAreReadBackAndShownAgain() {
		new File(Config.CONFIG_FOLDER).mkdirs();
		ConfigPanel panel = new ConfigPanel();
		String[] values = { "151.5", "2000", "1.3", "500" };
		for (int i = 0; i < values.length; i++) {
			// fields() returns the text fields in the order they were added, matching
			// ConfigPanel's addField calls, so index 0 is the exchange rate.
			fields(panel).get(i).setText(values[i]);
		}
		panel.save();
		panel.dispose();

		Config config = new Json().getConfig();
		assertEquals(List.of(values), List.of(config.getRate(), config.getInterFee(), config.getItemRate(),
				config.getLocalFee()));
		ConfigPanel reopened = new ConfigPanel();
		assertEquals("151.5", fields(reopened).get(0).getText());
		reopened.dispose();
	}

	private List<JTextField> fields(ConfigPanel panel) {
		List<JTextField> fields = new ArrayList<JTextField>();
		// Component 0 of the content pane is the null-layout panel that the constructor adds.
		for (Component c : ((JPanel) panel.getContentPane().getComponent(0)).getComponents()) {
			if (c instanceof JTextField) {
				fields.add((JTextField) c);
			}
		}
		return fields;
	}
}
