/*
 * Keeps the scope Spring reads from annotations for scanned beans, but forces prototype scope for
 * any class that extends AbstractWidget, so each lookup gets a new widget instance.
 */
package com.evmetix.kop.framework.widget;

import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.AnnotationScopeMetadataResolver;
import org.springframework.context.annotation.ScopeMetadata;
import org.springframework.util.ClassUtils;

/**
 * 扫描到的widget一律为prototype:widget在一次解析中保存该请求的数据,不能被请求共用
 */
public class WidgetScopeResolver extends AnnotationScopeMetadataResolver {

	@Override
	public ScopeMetadata resolveScopeMetadata(BeanDefinition definition) {
		ScopeMetadata metadata = super.resolveScopeMetadata(definition);
		// The cast expects scanned definitions to carry annotation metadata. The class is loaded
		// with this resolver's class loader to test its type.
		String className = ((AnnotatedBeanDefinition) definition).getMetadata().getClassName();
		if (AbstractWidget.class.isAssignableFrom(ClassUtils.resolveClassName(className, getClass().getClassLoader()))) {
			metadata.setScopeName(BeanDefinition.SCOPE_PROTOTYPE);
		}
		return metadata;
	}
}
