package com.ralsadex.eticket;

import java.util.Set;

/**
 * Stateless singleton; add casts the collection to Set, so any other type throws
 * ClassCastException.
 */
final class SetAdder implements ElementAdder {

	private SetAdder() {}
	
	private static final SetAdder INSTANCE = new SetAdder();
	
	public static ElementAdder getInstance()
	{
		return INSTANCE;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void add(Object collection, Object element) {
		
		Set<Object> set = (Set<Object>) collection;
		set.add(element);
	}


}
