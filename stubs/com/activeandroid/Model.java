// Stand-in for ActiveAndroid's Model (the library is served by no registry here): the base type
// of the classes in model/, which nothing saves or loads.
package com.activeandroid;

public abstract class Model {
}
