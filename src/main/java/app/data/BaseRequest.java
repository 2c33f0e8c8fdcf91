/*
 * Abstract request base type that adds no members of its own to BaseModel.
 */
package app.data;

import model.BaseModel;

public abstract class BaseRequest extends BaseModel {
}
