/*
 * Supplies framework metadata. initDescriptionsWithMap builds a non-lazy service description
 * naming MAInitServiceImpl for interface MAInitService and files it under key com-mpaas-ai through
 * insertDescription. insertDescription appends to the list for that key and creates the list first
 * when the key has none.
 */
package com.mpaas.ai;

import com.alipay.mobile.framework.MetaInfoCfg;
import com.alipay.mobile.framework.MicroDescription;
import com.alipay.mobile.framework.service.ServiceDescription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class com_mpaas_ai_FrameworkMetaInfo extends MetaInfoCfg {
	private void insertDescription(Map<String, List<MicroDescription<?>>> descriptions, String target,
			MicroDescription<?> desc) {
		// A null target or null desc adds nothing.
		if (target == null || target.length() < 0) {
			return;
		}
		if (desc == null) {
			return;
		}
		List<MicroDescription<?>> descList = descriptions.get(target);
		// The list is created on the first insert for a key, so later inserts under the same key
		// add to it; a repeated desc is added again.
		if (descList == null) {
			descList = new ArrayList<MicroDescription<?>>();
			descriptions.put(target, descList);
		}
		
		descList.add(desc);
	}
	
	@Override
	public void initDescriptionsWithMap(Map<String, List<MicroDescription<?>>> descriptions) {
		ServiceDescription serviceDescription = new ServiceDescription();
		serviceDescription.setClassName("com.mpaas.ai.init.MAInitServiceImpl");
		serviceDescription.setInterfaceClass("com.mpaas.ai.init.MAInitService");
		serviceDescription.setLazy(false);
		insertDescription(descriptions, "com-mpaas-ai", serviceDescription);
	}
}
