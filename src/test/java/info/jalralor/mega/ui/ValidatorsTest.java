/*
 * Checks six validator bindings against one shared text field. Each case sets the text, then reads
 * every binding and records a T/F string in binding order. The recorded strings are compared with
 * the expected ones after FxTestSupport.call returns.
 */
package info.jalralor.mega.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import info.jalralor.FxTestSupport;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.BooleanBinding;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

class ValidatorsTest {

	@Test
	void validatorsFollowTheFieldText() throws Exception {
		// text -> byte, unsigned byte, 10..20, unsigned int, non-empty, time
		String[][] cases = {
			{"15", "TTTTTF"}, {"-128", "TFFFTF"}, {"128", "FFFTTF"}, {"2147483648", "FFFFTF"},
			{"abc", "FFFFTF"}, {"", "FFFFFF"}, {"7:05", "FFFFTT"}, {"23:59:59", "FFFFTT"},
			{"24:00", "FFFFTF"}, {"12:60", "FFFFTF"},
		};
		List<String> seen = FxTestSupport.call(() -> {
			TextField f = new TextField();
			BooleanBinding[] b = {
				IntegerValidatorBinding.containsByte(f), IntegerValidatorBinding.containsUnsignedByte(f),
				IntegerValidatorBinding.inRange(f, 10, 20), IntegerValidatorBinding.containsUnsignedInteger(f),
				StringValidatorBinding.isNonEmptyString(f), TimeValidator.containsValidTime(f),
			};
			List<String> out = new ArrayList<>();
			for (String[] c : cases) {
				f.setText(c[0]);
				StringBuilder s = new StringBuilder();
				for (BooleanBinding v : b)
					s.append(v.get() ? 'T' : 'F');
				// The input text is kept in each recorded string, so a failed assertion names its
				// case. For example, "-128" must give TFFFTF: only the byte check and the
				// non-empty check hold.
				out.add(c[0] + " " + s);
			}
			return out;
		});
		for (int i = 0; i < cases.length; i++)
			assertEquals(cases[i][0] + " " + cases[i][1], seen.get(i));
	}
}
