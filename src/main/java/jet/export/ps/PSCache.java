/*
 * Decides which report objects are printed to PostScript and memoizes the decision per template.
 * An object is hidden if its Invisible property is true or its ExportToPostScript property is
 * false; a missing ExportToPostScript property counts as true. The first object seen for a
 * template stores both the result and whether later objects may reuse it. Reuse is forbidden when
 * Invisible is changed by a formula property or the template's ExportToPostScript is changed by
 * other, Fmtt or BL. clear() also empties this cache.
 */
package jet.export.ps;

import java.util.Hashtable;

import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExportCache;
import jet.util.Propertiable;

public class PSCache extends ExportCache {
	/**
	 * Maps each template to {Boolean canCache, Boolean invisible}.
	 */
	private Hashtable templateCache = new Hashtable();

	public PSCache(ExportAuxInfo auxInfo, String format) {
		super(auxInfo, format);
	}

	// 重载过滤方法，过滤出要打印的内容
	public boolean isExport(JRObjectResult dsObj) {
		boolean invisible = false;

		// 提出本件的模板对象
		DSTemplatible template = dsObj.getTemplate();
		Object[] properties = (Object[]) templateCache.get(template);
		// With canCache false, every object of this template is evaluated on its own, because its
		// properties may differ from the first object's.
		if (properties != null) {
			boolean canCache = ((Boolean) properties[0]).booleanValue();
			if (canCache) {
				// 可以给缓存了，就直接取不可见的标志
				invisible = ((Boolean) properties[1]).booleanValue();
			} else {
				// 如果不能那就自己判断
				invisible = CCUtil.getBooleanPropertyByName(dsObj, "Invisible");

				if (!invisible) {
					invisible = !isExportToPostScript(dsObj);
				}
			}
		} else {
			// 取不可见属性
			invisible = CCUtil.getBooleanPropertyByName(dsObj, "Invisible");
			if (!invisible) {
				invisible = !isExportToPostScript(dsObj);
			}

			// Stored even when false, so later objects skip this formula and property check but
			// still recompute visibility.
			boolean canCache = true;
			// 是不是要调用fmtt呀 还是有ps格式属性呀。不可以缓存
			if (CCUtil.isChangeByFormularProperty(dsObj, "Invisible")
					|| isPropertyChanged(dsObj, "ExportToPostScript")) {
				canCache = false;
			}

			templateCache.put(template, new Object[] { new Boolean(canCache),
					new Boolean(invisible) });
		}

		return !invisible;
	}

	private static boolean isExportToPostScript(JRObjectResult dsObj) {
		// 取是不是支持PostScrip格式的属性，//没取着，默认可支持
		Propertiable exportReader = dsObj.getPropertyByName("ExportToPostScript");
		if (exportReader != null) {
			// The property value is cast to Boolean, so it must hold one.
			return ((Boolean) exportReader.getObject()).booleanValue();
		}
		return true;
	}

	private static boolean isPropertyChanged(JRObjectResult dsObj, String name) {
		// 取模板属性
		Propertiable property = dsObj.getTemplate().getPropertyByName(name);
		// 有属性，就判断是否有变
		if (property != null
				&& (property.isChangeByOther() || property.isChagneByFmtt() || property
						.isChangeByBL())) {
			return true;
		}
		// 非BL非FTMT变化
		return false;
	}

	public void clear() {
		super.clear();
		templateCache.clear();
	}
}
