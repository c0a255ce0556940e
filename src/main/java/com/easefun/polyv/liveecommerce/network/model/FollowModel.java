/*
 * Response type for follow and cancel-follow calls, adding nothing to BaseModel.
 */
package com.easefun.polyv.liveecommerce.network.model;

public class FollowModel extends BaseModel {
}
