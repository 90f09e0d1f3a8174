/*
 * Assembles the template list for a form and category: templates saved in shared preferences under
 * consecutive keys come first, followed by the entries of a bundled JSON file named
 * "form-category.json". A saved template is kept only when the preferences map its name to the
 * requested category and its name starts with the form's first character; kept ones are marked
 * selected and get a thumbnail prefixed with the media_server setting and a templates/media path.
 */
package bravivio.slightstudio.com.tetframe.model;

import bravivio.slightstudio.com.tetframe.App;
import bravivio.slightstudio.com.tetframe.common.FileUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateStore {
	public static List<Template> loadSavedTemplates(String form,
			String category) throws JSONException {
		SharedPreferences preferences = App.getInstance().getSharedPreferences("amazingcollage_prefs", Context.MODE_PRIVATE);
		int index = 0;
		List<Template> templates = new ArrayList<Template>();
		// Reads template_0, template_1 and so on, stopping at the first missing key, so a gap in
		// the numbering ends the scan.
		while (true) {
			String templateData = preferences.getString("template_" + index, null);
			if (templateData == null) {
				return templates;
			}
			JSONObject jsonData = new JSONObject(templateData);
			Template template = Template.parseTemplate(jsonData);
			// The form must be non-empty, since its first character is compared with the template
			// name's first character.
			if (category.equals(preferences.getString(template.getName(), null)) && template.getName().charAt(0) == form.charAt(0)) {
				template.setSelected(true);
				template.setCategory(category);
				template.setThumbnail(String.format("%s/templates/media/%s", App.getSetting("media_server", "http://media.example"), template.getThumbnail()));
				templates.add(template);
			}
			
			index++;
		}
	}
	
	public static List<Template> loadTemplates(String form, String category) {
		List<Template> templates;
		// Either argument null gives an empty list without reading anything.
		if (form != null && category != null) {
			templates = new ArrayList<Template>();				
			String fileName = String.format("%s-%s.json", form, category);
			Log.d("amazingframe", "#Template file: " + fileName);
			try {
				// If loading saved templates throws, the empty list made above is returned; if the
				// file read or a later parse fails, whatever was added before the failure is
				// returned.
				templates = TemplateStore.loadSavedTemplates(form, category);
				String data = FileUtils.readText(fileName);
				JSONArray jsonData = new JSONArray(data);
				for (int i = 0; i < jsonData.length(); i++) {
					JSONObject item = jsonData.getJSONObject(i);
					Template template = Template.parseTemplate(item);
					template.setCategory(category);					
					templates.add(template);					
				}
				
				Log.d("amazingframe", "#Number of templates: " + templates.size());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			templates = new ArrayList<Template>();
		}
		
		return templates;
	}
}
