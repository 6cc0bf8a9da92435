package org.example.models;

/**
 * A server answer that carries one number, such as the userOid of a verified key.
 */
public class IntegerResponseModel extends BaseResponseModel {
    private Integer value;

    public Integer getValue() {
        return value;
    }
}
