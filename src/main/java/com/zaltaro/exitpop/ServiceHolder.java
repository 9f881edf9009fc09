package com.zaltaro.exitpop;

/** Holds the one FloatService of the process, made by FloatService.getInstance. */
class ServiceHolder {
	static FloatService instance;
}
