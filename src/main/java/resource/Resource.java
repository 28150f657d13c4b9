package resource;

/**
 * Interface for a resource that wraps an object.
 */
public interface Resource {
    /**
     * Returns the class of the resource object.
     *
     * @return the resource class
     */
    public abstract Class getResourceClass();
    
    /**
     * Returns the wrapped resource object.
     *
     * @return the resource object
     */
    public abstract Object get();
    
    /**
     * Returns the size of the resource object.
     *
     * @return the size of the resource object
     */
    public abstract int getSize();
    
    /**
     * Recycles the resource.
     */
    public abstract void recycle();
}
