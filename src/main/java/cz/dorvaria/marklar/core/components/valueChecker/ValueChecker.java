package cz.dorvaria.marklar.core.components.valueChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Tato tridaje urcena k tomu aby obsahovala od uzivatele nastavitelne podminky, za kterych je mozne do komponenty nastavit specificke cislo
 */

public class ValueChecker {
	
	protected List<ConditionInterface> conditions = new ArrayList<ConditionInterface>();

	@Override
	public String toString() {
		// Conditions are joined with " OR " to match isAllowed, which accepts on the first match.
		// An empty list gives "".
		if (conditions.isEmpty()) return "";
		String result = "";
		for(int i=0; i < conditions.size()-1; i++) {
			result += conditions.get(i).toString() + " OR ";
		}
		result += conditions.get(conditions.size()-1).toString();
		return result;
	}

	
	public void add(ConditionInterface condtiton) {
		conditions.add(condtiton);
	}

	public void clear() {
		conditions.clear();		
	}
	
	public boolean isAllowed(double n){
		for (ConditionInterface condition : conditions) {
			if (condition.isCompliedWith(n)) return true;
		}
		// No condition matched, or the list is empty.
		return false;
	}
	
	public boolean isAllowed(int n){
		// Every int widens to double exactly, so the int and double checks agree.
		return isAllowed((double) n);
	}

}
