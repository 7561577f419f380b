// Stand-in for the AIR runtime's FREFunction: ActionScript calls one by its name in the context.
package com.adobe.fre;

public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
