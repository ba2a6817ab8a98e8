package com.tormetra.base.util;

import com.tormetra.android.common.pojo.Presence;
import com.tormetra.base.pojo.PersonMobile;
import com.tormetra.base.pojo.Processingtype;
import com.tormetra.base.pojo.simple.TimerecordRaw;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public final class PersonUtils {

	/*
	 * Zur übergebenen TagId die PersonMobile zurückgeben.
	 * null, falls nicht gefunden.
	 */
	public static synchronized PersonMobile getPersonMobile(List<PersonMobile> persons, String tag){
		// The first person whose tag equals the given tag wins. Persons without a tag are skipped.
		if(persons != null && tag != null){
			for(PersonMobile pm : persons){
				String pmTag = pm.getTag();
				if(pmTag != null && pmTag.equals(tag)){
					return pm;
				}
			}
		}
		return null;
	}
	
	/*
	 * Von der PersonMobile die Informationen an das Presence (Logon) übertragen:
	 * Mitarbeiter Id, Mitarbeiter Name, Tag Id und Mitarbeiter Foto
	 */
	public static synchronized Presence toPresence(PersonMobile pm){
		Presence p = null;
		if(pm != null){
			p = new Presence();
			p.setId(pm.getId());
			p.setFirstname(pm.getFirstname());
			p.setLastname(pm.getLastname());
			// A non-zero employee number is appended to the name. For example, employee number
			// 1234 gives the name followed by " (1234)". Zero adds nothing.
			String name = pm.toString();
			long employeenumber = pm.getEmployeenumber();
			if(employeenumber != 0){
				name += " (" + employeenumber + ")";
			}
			p.setName(name);
			p.setTag(pm.getTag());				
			p.setPhoto(pm.getPhoto());
		}
		return p;
	}
	
	/*
	 * TimeRecord in das Präsenz (Logon) eintragen; ohne Ende gilt die Person als anwesend
	 */
	public static synchronized void applyTimerecordInfo(TimerecordRaw trr, Presence p){
		if(trr != null && p != null){
			// The pattern is applied in the default time zone.
			DateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm");
			// An end of 0 or less marks an open record: the person is present and the start time
			// is shown. A closed record shows the end time and leaves the present flag unchanged.
			if(trr.getEnd() <= 0){
				p.setPresent(true);
				p.setDescription(df.format(trr.getStart()));
				p.setCreationTime(trr.getStart());
			}
			else{
				p.setDescription(df.format(trr.getEnd()));
				p.setCreationTime(trr.getEnd());
			}				
		}
	}
	
	/*
	 * Processingtype in das Präsenz (Logon) eintragen
	 */
	public static synchronized void applyProcessingtypeInfo(Processingtype ptype, Presence p){
		if(ptype != null && p != null){
			p.setProcessingtype_id(ptype.getId());
			p.setProcessingtype_description(ptype.getDescription());				
		}
	}
	
}
