package com.brasanor.dto;

import javax.persistence.Id;

/**
 * Base of the DTOs; BaseDtoUtil.idName reads its @Id field.
 */
public class BaseDto {

    @Id
    private Long id;
}
