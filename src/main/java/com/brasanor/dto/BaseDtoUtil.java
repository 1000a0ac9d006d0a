/*
 * Reads JPA mapping metadata by reflection from BaseDto subclasses: idName returns the name of the
 * first field carrying @Id, inherited fields included, and tableName returns the name given in the
 * class's @Table annotation. Each throws BusinessRuntimeException when its annotation is absent.
 */
package com.brasanor.dto;

import com.brasanor.lang.BusinessRuntimeException;
import org.apache.commons.lang3.reflect.FieldUtils;

import java.lang.reflect.Field;

import javax.persistence.Id;
import javax.persistence.Table;

@Deprecated
public class BaseDtoUtil {
    public static <T extends BaseDto> String idName(Class<T> aClass) {
        for (Field field : FieldUtils.getAllFields(aClass)) {
            if (field.isAnnotationPresent(Id.class)) {
                return field.getName();
            }
        }
        throw new BusinessRuntimeException("Undefine POJO @Id");
    }

    public static <T extends BaseDto> String tableName(Class<T> aClass) {
        Table table = aClass.getAnnotation(Table.class);
        if (table != null) {
            return table.name();
        }
        throw new BusinessRuntimeException("Undefine POJO @Table, need Annotation(@Table(name))");
    }
}
