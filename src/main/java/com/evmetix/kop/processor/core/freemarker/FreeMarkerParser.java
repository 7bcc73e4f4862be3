/*
 * Renders FreeMarker templates for one request thread. A parser is bound to the thread with set,
 * collects data shared by all templates through putData, and process merges that data with a
 * per-call model. The configuration is static: until init runs, templates load only from the
 * classpath root, and after it the webapp /themes/ folder is searched first. exists checks a name
 * with the same loader that process uses.
 */
package com.evmetix.kop.processor.core.freemarker;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import freemarker.cache.ClassTemplateLoader;
import freemarker.cache.MultiTemplateLoader;
import freemarker.cache.TemplateLoader;
import freemarker.cache.WebappTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.TemplateException;

/**
 * freemarker解析器:每个请求线程一个实例,保存页面公共数据;
 * 页面模板取自 webapp 的 /themes/,widget模板取自classpath中widget类所在的包
 * 
 */
public class FreeMarkerParser {
	/**
	 * getInstance returns null on any thread where set was not called.
	 */
	private static final ThreadLocal<FreeMarkerParser> holder = new ThreadLocal<FreeMarkerParser>();

	private static Configuration cfg = createConfiguration(new ClassTemplateLoader(FreeMarkerParser.class, "/"));

	/** 所有模板共用的数据 */
	private final Map<String, Object> data = new HashMap<String, Object>();

	private static Configuration createConfiguration(TemplateLoader loader) {
		Configuration conf = new Configuration(Configuration.VERSION_2_3_28);
		conf.setTemplateLoader(loader);
		conf.setDefaultEncoding("UTF-8");
		// The computer format prints numbers without grouping separators, so an id of 12345
		// renders as 12345, not 12,345.
		conf.setNumberFormat("computer");
		// Classic compatibility renders missing or null values as empty text instead of stopping
		// the template with an error.
		conf.setClassicCompatible(true);
		return conf;
	}

	/**
	 * 启动时调用,使页面模板可从 webapp 的 /themes/ 目录读取
	 */
	public static void init(ServletContext servletContext) {
		// Replaces the whole configuration, so templates cached by the old one are dropped.
		// MultiTemplateLoader tries the loaders in the order listed.
		cfg = createConfiguration(new MultiTemplateLoader(new TemplateLoader[] {
				new WebappTemplateLoader(servletContext, "/themes/"),
				new ClassTemplateLoader(FreeMarkerParser.class, "/") }));
	}

	public static void set(FreeMarkerParser parser) {
		holder.set(parser);
	}

	public static FreeMarkerParser getInstance() {
		return holder.get();
	}

	public void putData(String key, Object value) {
		data.put(key, value);
	}

	/**
	 * 模板是否存在
	 */
	public static boolean exists(String name) {
		try {
			return cfg.getTemplateLoader().findTemplateSource(name) != null;
		} catch (IOException e) {
			// An I/O error during the lookup counts as the template being absent.
			return false;
		}
	}

	/**
	 * 用公共数据加上 model 解析模板
	 * @param name 模板名,页面为 主题/路径,widget为 包路径/名称.html
	 */
	public String process(String name, Map<String, Object> model) {
		// Copying the shared data first lets the model override a shared key for this call only,
		// without changing the parser's own data.
		Map<String, Object> all = new HashMap<String, Object>(data);
		all.putAll(model);
		StringWriter out = new StringWriter();
		try {
			cfg.getTemplate(name).process(all, out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (TemplateException e) {
			throw new RuntimeException(e);
		}
		return out.toString();
	}
}
